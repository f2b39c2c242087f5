/*
 * Lets the user edit the style options of the chart held by ChartAccessor, and mirrors that model
 * back into the settings screen. Edits follow one path: a click or switch handler opens a dialog
 * or reads the toggle, writes the value into the chart model, refreshes the matching view and
 * persists it through saveActiveChart. The update*UI methods go the other way, reading the model
 * and setting texts, tints and switch states. Setting a switch state fires its change handler, so
 * each refresh sets the state that handler already agrees with. One color picker instance serves
 * the title, axis and series rows and gets a new listener each time it opens, and a banner ad is
 * added unless ads are disabled.
 */
package com.lanneza.chartmakerpro.fragments

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import com.lanneza.chartmakerpro.R
import com.lanneza.chartmakerpro.activities.MainActivity
import com.lanneza.chartmakerpro.dialogs.ChangeChartTypeDialog
import com.lanneza.chartmakerpro.dialogs.CustomizedColorPickerDialog
import com.lanneza.chartmakerpro.dialogs.SimpleEditTextDialog
import com.lanneza.chartmakerpro.utils.ChartAccessor
import com.lanneza.chartmakerpro.utils.ChartType
import com.lanneza.chartmakerpro.utils.UserTracker
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.switchmaterial.SwitchMaterial
import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener
import me.jfenn.colorpickerdialog.views.picker.HSVPickerView
import me.jfenn.colorpickerdialog.views.picker.PresetPickerView
import me.jfenn.colorpickerdialog.views.picker.RGBPickerView

class SettingsFragment : Fragment() {

    /**
     * Created once per fragment and reused for every color row. onCreateView applies its look, and
     * each opener replaces its listener and starting color before showing it, so a picked color
     * goes to the row that opened it.
     */
    val colorPickerDialog: CustomizedColorPickerDialog = CustomizedColorPickerDialog()
    /**
     * Parallel lists indexed by series position and filled by updateSeriesUI: entry i of each
     * holds the row, name label and color swatch of series i. They only grow; rows beyond the
     * current series count are hidden, not removed.
     */
    val seriesColorPreviews: ArrayList<ImageView> = ArrayList()
    private val seriesNames: ArrayList<TextView> = ArrayList()
    private val seriesContainers: ArrayList<ConstraintLayout> = ArrayList()

    /**
     * Set by addBannerAndLoadAd and stays null while ads are disabled, in which case
     * removeBannerAd does nothing.
     */
    private var mAdView: AdView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Runs on every view creation. Alpha is turned off for the picker, and the pick listeners
        // below cut the alpha byte out of the color they receive.
        colorPickerDialog
                .withAlphaEnabled(false)
                .withTitle(getString(R.string.select_color_header))
                .withCornerRadius(4f)
                .withTheme(R.style.ColorPicker)
                .withPickers(PresetPickerView::class.java, HSVPickerView::class.java, RGBPickerView::class.java)

        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<ConstraintLayout>(R.id.styleChartTypeContainer)?.setOnClickListener {

            // A new type is stored on the model, the type label and preview are refreshed, and the
            // chart is saved; oldChartType is not used. Only the type row is refreshed here, not
            // the pie-dependent sections or the series rows.
            ChangeChartTypeDialog(activity as MainActivity).setOnChartTypeChangeListener(object : ChangeChartTypeDialog.OnChartTypeChangeListener {
                override fun chartTypeChanged(oldChartType: AAChartType, newChartType: AAChartType) {
                    ChartAccessor.getChartModel(requireContext()).chartType = newChartType

                    updateChartTypeUI()
                    ChartAccessor.saveActiveChart(requireContext())
                }
            }).show()
        }

        requireView().findViewById<ConstraintLayout>(R.id.styleTitleContainer)?.setOnClickListener {

            if (activity != null) {
                // A submitted title, possibly null, is written, shown in the row and the toolbar,
                // and saved. The title switch is then turned on, which fires its handler and gives
                // the title a visible style again.
                SimpleEditTextDialog(activity as MainActivity, getString(R.string.type_chart_title), InputType.TYPE_CLASS_TEXT, getString(R.string.settings_chart_title)).setDialogListener(object : SimpleEditTextDialog.EditTextDialogListener {
                    override fun textSubmitted(text: String?) {
                        ChartAccessor.getChartModel(requireContext()).title = text

                        updateTitleUI()
                        ChartAccessor.saveActiveChart(requireContext())

                        // Change switch to on.
                        if (!view.findViewById<SwitchMaterial>(R.id.styleTitleSwitch).isChecked) {
                            view.findViewById<SwitchMaterial>(R.id.styleTitleSwitch).isChecked = true
                        }
                    }

                    override fun dismissed() {
                    }

                }).show()
            }
        }

        // On, the title style is replaced by a fresh AAStyle carrying only the stored title color.
        // Off, the existing style keeps its color, but its font size becomes 0 so the title is not
        // drawn. initTitleStyleIfNull runs first so the off branch has a style to change.
        requireView().findViewById<SwitchMaterial>(R.id.styleTitleSwitch)?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->

            if (ChartAccessor.currentChartId == -1) {
                // An id of -1 means no chart is active; the toggle is then ignored, so no model is
                // touched or saved. The other switch handlers guard the same way.
                return@setOnCheckedChangeListener
            }

            ChartAccessor.initTitleStyleIfNull(requireContext())

            if (isChecked) {
                ChartAccessor.getChartModel(requireContext()).titleStyle(AAStyle().color(ChartAccessor.getChartModelTitleColor(requireContext())))

            } else {
                ChartAccessor.getChartModel(requireContext()).titleStyle!!.fontSize(0f)
            }
            ChartAccessor.saveActiveChart(requireContext())
        }

        requireView().findViewById<ConstraintLayout>(R.id.styleTitleColorPreviewContainer)?.setOnClickListener {

            // The activity-level check stops a second picker from opening over one already shown.
            if ((activity as MainActivity).isColorPickerAlreadyOpened()) {
                return@setOnClickListener
            }

            val colorPickerListener = OnColorPickedListener<ColorPickerDialog> {dialog: ColorPickerDialog?, color: Int ->
                ChartAccessor.initTitleStyleIfNull(requireContext())
                // Converts the color int to "#rrggbb": for 0xFF3366CC, toHexString gives
                // "ff3366cc", and substring(2, 8) drops the alpha byte, leaving "3366cc", stored
                // as "#3366cc". This needs the full eight-digit hex form, which any color with
                // alpha of at least 0x10 has.
                ChartAccessor.getChartModel(requireContext()).titleStyle!!.color("#"+Integer.toHexString(color).substring(2, 8))

                updateTitleColorUI()
                ChartAccessor.saveActiveChart(requireContext())
            }
            // The picker starts from the stored title color, parsed from its "#rrggbb" string.
            colorPickerDialog.withListener(colorPickerListener).withColor(Color.parseColor(ChartAccessor.getChartModelTitleColor(requireContext())))
                    .show(requireActivity().supportFragmentManager, "colorPicker")
        }

        requireView().findViewById<SwitchMaterial>(R.id.styleShowYAxisSwitch)?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->

            if (ChartAccessor.currentChartId == -1) {
                return@setOnCheckedChangeListener
            }

            // Written straight from the switch; a null value in the model is shown as visible by
            // updateShowYAxisUI.
            ChartAccessor.getChartModel(requireContext()).yAxisVisible = isChecked
            ChartAccessor.saveActiveChart(requireContext())
        }

        requireView().findViewById<ConstraintLayout>(R.id.styleYAxisLabelContainer)?.setOnClickListener {

            if (activity != null) {
                SimpleEditTextDialog(activity as MainActivity, getString(R.string.enter_y_axis_label), InputType.TYPE_CLASS_TEXT, getString(R.string.settings_label)).setDialogListener(object : SimpleEditTextDialog.EditTextDialogListener {
                    override fun textSubmitted(text: String?) {
                        // Saved before the row is refreshed; updateYAxisTitleUI shows a null or
                        // empty label as the not-set text.
                        ChartAccessor.getChartModel(requireContext()).yAxisTitle = text
                        ChartAccessor.saveActiveChart(requireContext())
                        updateYAxisTitleUI()
                    }

                    override fun dismissed() {
                    }

                }).show()
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.styleAxisColorPreviewContainer)?.setOnClickListener {

            if ((activity as MainActivity).isColorPickerAlreadyOpened()) {
                return@setOnClickListener
            }

            // Uses the same hex conversion as the title picker. The value goes to axesTextColor,
            // which getChartModelAxisColor reads back for the swatch and for the picker's start
            // color.
            val colorPickerListener = OnColorPickedListener<ColorPickerDialog> {dialog: ColorPickerDialog?, color: Int ->

                ChartAccessor.getChartModel(requireContext()).axesTextColor = "#"+Integer.toHexString(color).substring(2, 8)

                updateYAxisTitleColorUI()
                ChartAccessor.saveActiveChart(requireContext())
            }

            colorPickerDialog.withListener(colorPickerListener).withColor(Color.parseColor(ChartAccessor.getChartModelAxisColor(requireContext())))
                    .show(requireActivity().supportFragmentManager, "colorPicker")
        }

        requireView().findViewById<SwitchMaterial>(R.id.styleShowDecimalsSwitch)?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->

            if (ChartAccessor.currentChartId == -1) {
                return@setOnCheckedChangeListener
            }

            ChartAccessor.getChartModel(requireContext()).yAxisAllowDecimals = isChecked
            ChartAccessor.saveActiveChart(requireContext())
        }

        requireView().findViewById<ConstraintLayout>(R.id.styleYAxisMaxValueContainer)?.setOnClickListener {

            if (activity != null) {
                // The keyboard is numeric with decimal point and sign allowed. Parsing uses
                // toFloatOrNull: "12.5" stores 12.5f, while "" or "-" stores null and so clears
                // the maximum. The row and switch are not refreshed on submit, only on dismissal.
                SimpleEditTextDialog(activity as MainActivity, getString(R.string.type_max_y_value), InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED, getString(R.string.max_value), 130f, 17).setDialogListener(object : SimpleEditTextDialog.EditTextDialogListener {
                    override fun textSubmitted(text: String?) {
                        val number = text?.toFloatOrNull()
                        ChartAccessor.getChartModel(requireContext()).yAxisMax = number
                        ChartAccessor.saveActiveChart(requireContext())
                    }

                    override fun dismissed() {
                        // On Dismiss, update max value switch.
                        updateMaxValueUI()
                    }

                }).show()
            }

        }

        // Turning it on with no maximum opens the value dialog through the row's click handler. If
        // that dialog is dismissed with no number, updateMaxValueUI turns the switch back off, and
        // this handler then sees off with a null max and does nothing. Turning it off clears the
        // stored maximum. Other combinations are echoes of updateMaxValueUI matching the model and
        // change nothing.
        requireView().findViewById<SwitchMaterial>(R.id.styleYAxisMaxValueSwitch)?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->

            if (ChartAccessor.currentChartId == -1) {
                return@setOnCheckedChangeListener
            }

            if (isChecked && ChartAccessor.getChartModel(requireContext()).yAxisMax == null) {
                // If user sets it to on, and there's currently no value set, show the dialog.

                view.findViewById<ConstraintLayout>(R.id.styleYAxisMaxValueContainer).performClick()
            } else if (!isChecked && ChartAccessor.getChartModel(requireContext()).yAxisMax != null) {
                // If user sets it to off, and there's a value set for it now, remove it.

                ChartAccessor.getChartModel(requireContext()).yAxisMax = null
                ChartAccessor.saveActiveChart(requireContext())

                updateMaxValueUI()
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.styleYAxisMinValueContainer)?.setOnClickListener {

            if (activity != null) {
                // Mirrors the maximum-value dialog, writing yAxisMin instead; invalid or empty
                // text clears the minimum.
                SimpleEditTextDialog(activity as MainActivity, getString(R.string.type_min_y_value), InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED, getString(R.string.min_value), 130f, 17).setDialogListener(object : SimpleEditTextDialog.EditTextDialogListener {
                    override fun textSubmitted(text: String?) {
                        val number = text?.toFloatOrNull()
                        ChartAccessor.getChartModel(requireContext()).yAxisMin = number
                        ChartAccessor.saveActiveChart(requireContext())
                    }

                    override fun dismissed() {
                        // On Dismiss, update min value switch.
                        updateMinValueUI()
                    }
                }).show()
            }

        }

        // Same on/off rules as the maximum switch, applied to yAxisMin and its dialog.
        requireView().findViewById<SwitchMaterial>(R.id.styleYAxisMinValueSwitch)?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->

            if (ChartAccessor.currentChartId == -1) {
                return@setOnCheckedChangeListener
            }

            if (isChecked && ChartAccessor.getChartModel(requireContext()).yAxisMin == null) {
                // If user sets it to on, and there's currently no value set, show the dialog.

                view.findViewById<ConstraintLayout>(R.id.styleYAxisMinValueContainer).performClick()
            } else if (!isChecked && ChartAccessor.getChartModel(requireContext()).yAxisMin != null) {
                // If user sets it to off, and there's a value set for it now, remove it.

                ChartAccessor.getChartModel(requireContext()).yAxisMin = null
                ChartAccessor.saveActiveChart(requireContext())

                updateMinValueUI()
            }
        }

        requireView().findViewById<SwitchMaterial>(R.id.showDataLabelsSwitch)?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->

            if (ChartAccessor.currentChartId == -1) {
                return@setOnCheckedChangeListener
            }

            ChartAccessor.getChartModel(requireContext()).dataLabelsEnabled = isChecked
            ChartAccessor.saveActiveChart(requireContext())
        }

        requireView().findViewById<SwitchMaterial>(R.id.showMarkersSwitch)?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->

            if (ChartAccessor.currentChartId == -1) {
                return@setOnCheckedChangeListener
            }

            // Markers are toggled through their radius: 6 when shown, 0 when hidden.
            // updateShowMarkersUI reads any non-zero radius as on.
            ChartAccessor.getChartModel(requireContext()).markerRadius = if (isChecked) 6f else 0f
            ChartAccessor.saveActiveChart(requireContext())
        }

        //region Ads
        if (!UserTracker.areAdsDisabled())
            // addBannerAndLoadAd checks the same flag itself, so this check only skips the call.
            addBannerAndLoadAd()
        //endregion
    }

    /**
     * Pushes the whole model into the screen. The switch updates here fire their change handlers,
     * so with an active chart those handlers run and may save the chart again.
     */
    fun updateAllUI() {
        updateChartTypeUI()
        updateTitleVisibilityUI()
        updateTitleUI()
        updateTitleColorUI()
        updateShowYAxisUI()
        updateYAxisTitleUI()
        updateYAxisTitleColorUI()
        updateShowDecimalsUI()
        updateMaxValueUI()
        updateMinValueUI()
        updateShowDataLabelsUI()
        updateShowMarkersUI()
        updateSeriesUI()
        updateUIAccordingToChartType()
    }

    fun updateUIAccordingToChartType() {
        // For Pie, the basic settings card, the y-axis card and the marker row are hidden; every
        // other type shows them.
        if (ChartAccessor.getChartModel(requireContext()).chartType != AAChartType.Pie) {
            requireView().findViewById<TextView>(R.id.styleBasicSettingsHeader).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.styleBasicSettingsCard).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.styleYAxisHeader).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.styleYAxisCard).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.styleShowMarkerContainer).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.styleBasicSettingsHeader).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.styleBasicSettingsCard).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.styleYAxisHeader).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.styleYAxisCard).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.styleShowMarkerContainer).visibility = View.GONE
        }
    }

    fun updateChartTypeUI() {
        // Maps the model's chart type to a name string resource and a preview image. The chart
        // type must be set, since it is forced with !!.
        requireView().findViewById<TextView>(R.id.styleChartType).text = getString(ChartType.parseStringToStringResource(ChartType.parseChartTypeToString(ChartAccessor.getChartModel(requireContext()).chartType!!)))
        requireView().findViewById<ImageView>(R.id.styleChartTypePreview).setImageResource(ChartType.getChartTypeImageResourceId(ChartAccessor.getChartModel(requireContext()).chartType!!))
    }

    private fun updateTitleVisibilityUI() {
        // Setting this fires the title switch handler, which rebuilds or zeroes the title style to
        // match the visibility.
        requireView().findViewById<SwitchMaterial>(R.id.styleTitleSwitch).isChecked = ChartAccessor.getTitleVisibility(requireContext())
    }

    fun updateTitleUI() {
        // The row shows the title as stored, null included. The toolbar falls back to the default
        // title string when the model has no title.
        requireView().findViewById<TextView>(R.id.styleTitle).text = ChartAccessor.getChartModel(requireContext()).title
        if (activity != null)
            (activity as MainActivity).changeToolbarTitle(ChartAccessor.getChartModel(requireContext()).title ?: getString(R.string.settings_default_chart_title))
    }

    fun updateTitleColorUI() {
        ImageViewCompat.setImageTintList(requireView().findViewById<ImageView>(R.id.styleTitleColorPreview), ColorStateList.valueOf(Color.parseColor(ChartAccessor.getChartModelTitleColor(requireContext()))))
    }

    private fun updateShowYAxisUI() {
        // A null flag counts as visible.
        requireView().findViewById<SwitchMaterial>(R.id.styleShowYAxisSwitch).isChecked = ChartAccessor.getChartModel(requireContext()).yAxisVisible ?: true
    }

    fun updateYAxisTitleUI() {

        val labelText = ChartAccessor.getChartModel(requireContext()).yAxisTitle

        // Shows the label, or the not-set text when it is null or empty.
        if (labelText != null && labelText.isNotEmpty() && labelText != "") {
            requireView().findViewById<TextView>(R.id.styleYAxisTitle).text = ChartAccessor.getChartModel(requireContext()).yAxisTitle ?: getString(R.string.settings_not_set)
        } else {
            requireView().findViewById<TextView>(R.id.styleYAxisTitle).text = getString(R.string.settings_not_set)
        }
    }

    fun updateYAxisTitleColorUI() {
        ImageViewCompat.setImageTintList(requireView().findViewById<ImageView>(R.id.styleAxisColorPreview), ColorStateList.valueOf(Color.parseColor(ChartAccessor.getChartModelAxisColor(requireContext()))))
    }

    private fun updateShowDecimalsUI() {
        // A null flag counts as decimals allowed.
        requireView().findViewById<SwitchMaterial>(R.id.styleShowDecimalsSwitch).isChecked = ChartAccessor.getChartModel(requireContext()).yAxisAllowDecimals ?: true
    }

    fun updateMaxValueUI() {
        val maxValue: Float? = ChartAccessor.getChartModel(requireContext()).yAxisMax

        // A stored 50.0 shows "50.0" with the switch on; null shows the not-set text with the
        // switch off. Because this matches what the switch handler expects, its echo changes
        // nothing.
        requireView().findViewById<TextView>(R.id.styleYAxisMaxValue).text = (maxValue?.toString() ?: getString(R.string.settings_not_set))
        requireView().findViewById<SwitchMaterial>(R.id.styleYAxisMaxValueSwitch).isChecked = ChartAccessor.getChartModel(requireContext()).yAxisMax != null
    }

    fun updateMinValueUI() {
        val minValue: Float? = ChartAccessor.getChartModel(requireContext()).yAxisMin

        // Same display rules as the maximum: a value turns the switch on, null shows the not-set
        // text and turns it off.
        requireView().findViewById<TextView>(R.id.styleYAxisMinValue).text = (minValue?.toString() ?: getString(R.string.settings_not_set))
        requireView().findViewById<SwitchMaterial>(R.id.styleYAxisMinValueSwitch).isChecked = ChartAccessor.getChartModel(requireContext()).yAxisMin != null
    }

    private fun updateShowDataLabelsUI() {
        // A null flag counts as data labels shown.
        requireView().findViewById<SwitchMaterial>(R.id.showDataLabelsSwitch).isChecked = ChartAccessor.getChartModel(requireContext()).dataLabelsEnabled ?: true
    }

    private fun updateShowMarkersUI() {
        // A null radius counts as 0, that is, markers off.
        val markerEnabled: Number = ChartAccessor.getChartModel(requireContext()).markerRadius ?: 0

        requireView().findViewById<SwitchMaterial>(R.id.showMarkersSwitch).isChecked = markerEnabled.toFloat() != 0f
    }

    fun updateSeriesUI() {
        // A pie chart gets one row per data point of series 0; any other type gets one row per
        // series.
        val seriesCount: Int =
                if(ChartAccessor.getChartModel(requireContext()).chartType != AAChartType.Pie)
                    ChartAccessor.getChartModel(requireContext()).series!!.size
                else
                    ChartAccessor.getChartModelSeriesDataByIndex(requireContext(), 0).size

        // Every row is hidden first, then the first seriesCount rows are shown and filled. For
        // example, a first call with 3 series inflates three rows, and a later call with 2 keeps
        // all three but hides the third.
        seriesContainers.forEach { containerConstraintLayout ->
            containerConstraintLayout.visibility = View.GONE
        }

        for (i in 0 until seriesCount) {

            // Rows are appended in index order, so a new row's index equals the current list size,
            // and seriesContainers[i] is the row just added.
            if (i >= seriesContainers.size) {
                val itemView = layoutInflater.inflate(R.layout.style_series_item, requireView().findViewById<LinearLayout>(R.id.styleSeriesContainer), false)
                requireView().findViewById<LinearLayout>(R.id.styleSeriesContainer).addView(itemView)

                seriesContainers.add(itemView.findViewById<ConstraintLayout>(R.id.styleSeriesItemContainer))
                seriesNames.add(itemView.findViewById<TextView>(R.id.styleSeriesName))
                seriesColorPreviews.add(seriesContainers[i].findViewById(R.id.styleSeriesColorPreview))

                // The handler captures i, tying this row to its series position for as long as the
                // row exists.
                seriesContainers[i].setOnClickListener {

                    if ((activity as MainActivity).isColorPickerAlreadyOpened()) {
                        return@setOnClickListener
                    }

                    val colorPickerListener = OnColorPickedListener<ColorPickerDialog> { _: ColorPickerDialog?, color: Int ->
                        ChartAccessor.initTitleStyleIfNull(requireContext())
                        // Uses the same hex conversion as the title picker. The swatch is then
                        // re-tinted from the stored value rather than the raw int, so it shows
                        // what was saved.
                        ChartAccessor.setChartSeriesColor(requireContext(), i, "#" + Integer.toHexString(color).substring(2, 8))
                        ImageViewCompat.setImageTintList(seriesColorPreviews[i], ColorStateList.valueOf(Color.parseColor(ChartAccessor.getChartSeriesColor(requireContext(), i))))

                        ChartAccessor.saveActiveChart(requireContext())
                    }
                    colorPickerDialog.withListener(colorPickerListener).withColor(Color.parseColor(ChartAccessor.getChartSeriesColor(requireContext(), i)))
                            .show(requireActivity().supportFragmentManager, "colorPicker")
                }
            }

            // Runs for new and reused rows alike, so names and colors follow the current model.
            seriesContainers[i].visibility = View.VISIBLE
            seriesNames[i].text = ChartAccessor.getChartModelSeriesNameByIndex(requireContext(), i)
            ImageViewCompat.setImageTintList(seriesColorPreviews[i], ColorStateList.valueOf(Color.parseColor(ChartAccessor.getChartSeriesColor(requireContext(), i))))
        }
    }

    //region Ads
    fun addBannerAndLoadAd() {
        // Checks the ads flag itself, so any caller can use it. It needs the view to exist,
        // because the banner container is found through requireView.
        if (!UserTracker.areAdsDisabled()) {
            // Create an ad view.
            mAdView = AdView(activity)
            mAdView?.adSize = AdSize.SMART_BANNER
            mAdView?.adUnitId = "ca-app-pub-0000000000000000/0000000000"

            requireView().findViewById<LinearLayout>(R.id.bannerContainer).addView(mAdView)

            // Create an ad request.
            val adRequest = AdRequest.Builder().build()
            // Start loading the ad.
            mAdView?.loadAd(adRequest)
        }
    }

    fun removeBannerAd() {
        // Destroys the banner if one was created; the view stays in its container.
        mAdView?.destroy()
    }
    //endregion
}
