/*
 * Drives the style settings of a newly created chart through the settings fragment's views and
 * checks the stored chart after each change. Rows that take text open a dialog read with
 * ShadowDialog.getLatestDialog. Colour rows share one colour picker dialog, read from the
 * fragment's colorPickerDialog. Switches write to the chart as soon as they are toggled. Two tests
 * close and reopen the chart to check that the switches are rebuilt from what was stored.
 */
package com.lanneza.chartmakerpro

import android.content.DialogInterface
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.lanneza.chartmakerpro.activities.MainActivity
import com.lanneza.chartmakerpro.dialogs.ChangeChartTypeDialog
import com.lanneza.chartmakerpro.utils.ChartAccessor
import com.lanneza.chartmakerpro.utils.DatabaseHelper
import com.lanneza.chartmakerpro.utils.UserTracker
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import me.jfenn.colorpickerdialog.views.picker.PresetPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        activity = launchWithNewChart(1)
    }

    /**
     * requireView throws if the settings fragment has no view at that point.
     */
    private fun view(id: Int): View = activity.settingsFragment.requireView().findViewById(id)

    private fun switch(id: Int) = view(id) as SwitchMaterial

    /** Clicks the row, types into the dialog it opens and presses OK. */
    private fun enter(rowId: Int, text: String) {
        view(rowId).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.editText).setText(text)
        dialog.findViewById<View>(R.id.okButton).performClick()
    }

    /** Clicks the row, picks the preset colour [preset] in the shared picker and presses OK. */
    private fun pickColor(row: View, preset: Int) {
        row.performClick()
        idle()
        val dialog = activity.settingsFragment.colorPickerDialog.dialog as AlertDialog
        // The presets are the children of the first PresetPickerView in the dialog, and preset
        // picks one of them by index; the !! fail the test if none is found.
        dialog.window!!.decorView.findPresets()!!.getChildAt(preset).performClick()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Depth-first search in child order: the view itself if it is a PresetPickerView, else the
     * first match among its descendants, else null.
     */
    private fun View.findPresets(): PresetPickerView? = this as? PresetPickerView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).findPresets() } }

    @Test
    fun chartTypeDialogChangesTheTypeButNotToPie() {
        view(R.id.styleChartTypeContainer).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ChangeChartTypeDialog
        val list = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        val items = layOut(list)
        // Items follow the type order, so index 4 is Pie, shown as not convertible, and index 2 is
        // Line.
        assertEquals("Pie Chart (not convertible)", textOf(items[4]))
        items[4].performClick()
        // Tapping Pie keeps the dialog open; tapping Line closes it and stores Line.
        assertTrue(dialog.isShowing)
        items[2].performClick()
        assertFalse(dialog.isShowing)
        assertEquals(AAChartType.Line, activity.storedChart().chartType)
        assertEquals("Line Chart", (view(R.id.styleChartType) as TextView).text.toString())
    }

    @Test
    fun titleRowSetsTheTitleAndTurnsTheTitleOnAndItsColourIsStored() {
        switch(R.id.styleTitleSwitch).isChecked = false
        assertFalse(ChartAccessor.getTitleVisibility(activity))
        val id = ChartAccessor.currentChartId
        // Closing and reopening rebuilds the settings from the stored chart, so the switch must
        // come back off.
        activity.onBackPressed()
        activity.openChart(id)
        assertFalse(switch(R.id.styleTitleSwitch).isChecked)
        enter(R.id.styleTitleContainer, "Revenue")
        assertEquals("Revenue", activity.storedChart().title)
        // Setting a title gives the title style a non-zero font size, turns the switch back on and
        // shows the title in the action bar.
        assertTrue(activity.storedChart().titleStyle!!.fontSize != 0f)
        assertEquals("Revenue", activity.supportActionBar!!.title)
        assertTrue(switch(R.id.styleTitleSwitch).isChecked)
        assertTrue(ChartAccessor.getTitleVisibility(activity))

        pickColor(view(R.id.styleTitleColorPreviewContainer), 2)
        // The chosen preset's colour is stored as a lowercase hex string.
        assertEquals("#ff0000", activity.storedChart().titleStyle!!.color)
    }

    @Test
    fun yAxisRowsStoreLabelAxisColourAndMaxMinWithEmptyOrInvalidInputClearing() {
        switch(R.id.styleShowYAxisSwitch).isChecked = false
        switch(R.id.styleShowDecimalsSwitch).isChecked = false
        enter(R.id.styleYAxisLabelContainer, "")
        // An empty label is stored as an empty string and shown as "not set".
        assertEquals("not set", (view(R.id.styleYAxisTitle) as TextView).text.toString())
        pickColor(view(R.id.styleAxisColorPreviewContainer), 6)
        enter(R.id.styleYAxisMaxValueContainer, "12.5")
        enter(R.id.styleYAxisMinValueContainer, "-3")
        val keyboard = EditorInfo().also { ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.editText).onCreateInputConnection(it) }
        // The last entry dialog, for the minimum, uses a number keyboard; its edit text can still
        // be read after OK.
        assertEquals(InputType.TYPE_CLASS_NUMBER, keyboard.inputType and InputType.TYPE_MASK_CLASS)
        val chart = activity.storedChart()
        assertEquals(listOf(false, false, "", "#0000ff", 12.5f, -3f), listOf(chart.yAxisVisible, chart.yAxisAllowDecimals, chart.yAxisTitle, chart.axesTextColor, chart.yAxisMax, chart.yAxisMin))
        // Entering a maximum also turns its switch on.
        assertTrue(switch(R.id.styleYAxisMaxValueSwitch).isChecked)

        enter(R.id.styleYAxisMaxValueContainer, "abc")
        // Text that does not parse clears the stored maximum and turns its switch off.
        assertNull(activity.storedChart().yAxisMax)
        assertFalse(switch(R.id.styleYAxisMaxValueSwitch).isChecked)
        switch(R.id.styleYAxisMinValueSwitch).isChecked = false
        // Switching the minimum off clears it as well.
        assertNull(activity.storedChart().yAxisMin)
        switch(R.id.styleYAxisMinValueSwitch).isChecked = true
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancelButton).performClick()
        // Switching the minimum back on opens an entry dialog, and cancelling it turns the switch
        // off again.
        assertFalse(switch(R.id.styleYAxisMinValueSwitch).isChecked)
    }

    @Test
    fun markersStayOffWhenTheChartIsReopenedAndSeriesColoursAreStored() {
        switch(R.id.showMarkersSwitch).isChecked = true
        switch(R.id.showMarkersSwitch).isChecked = false
        switch(R.id.showDataLabelsSwitch).isChecked = false
        val id = ChartAccessor.currentChartId
        activity.onBackPressed()
        activity.openChart(id)
        assertFalse(switch(R.id.showMarkersSwitch).isChecked)
        // Markers off store a marker radius of 0, and data labels off store false; both survive
        // the reopen.
        assertEquals(listOf(0f, false), listOf(activity.storedChart().markerRadius, activity.storedChart().dataLabelsEnabled))

        val seriesRows = view(R.id.styleSeriesContainer) as LinearLayout
        assertEquals("Series 1", textOf(seriesRows.getChildAt(0)))
        pickColor(seriesRows.getChildAt(0), 5)
        // The first series row's colour becomes the first and only colorsTheme entry.
        assertEquals(listOf("#00ff00"), activity.storedChart().colorsTheme!!.toList())
    }

    @Test
    fun pieChartListsItsPointsAndHidesTheAxisSettings() {
        activity.createChart("Share", AAChartType.Pie)
        val seriesRows = view(R.id.styleSeriesContainer) as LinearLayout
        // For a pie chart the series rows list the variables, one row per point, and the Y axis
        // card is hidden.
        assertEquals(listOf("Variable 1", "Variable 2", "Variable 3"), (0 until 3).map { textOf(seriesRows.getChildAt(it)) })
        assertEquals(View.GONE, view(R.id.styleYAxisCard).visibility)
    }

    @Test
    fun theSharedColourPickerOpensOnceAtATime() {
        view(R.id.styleTitleColorPreviewContainer).performClick()
        idle()
        assertTrue(activity.isColorPickerAlreadyOpened())
        val picker = activity.settingsFragment.colorPickerDialog.dialog
        view(R.id.styleAxisColorPreviewContainer).performClick()
        idle()
        // A second colour row clicked while the picker is open reuses the same dialog instead of
        // opening another.
        assertSame(picker, activity.settingsFragment.colorPickerDialog.dialog)
    }

    @Test
    fun bannerShowsOnlyWhileAdsAreNotDisabled() {
        val banner = (view(R.id.bannerContainer) as LinearLayout).getChildAt(0) as AdView
        assertEquals("Ad", banner.text.toString())
        UserTracker.makeAdsDisabled()
        val second = launchMainActivity().get()
        // After ads are disabled, a newly launched activity adds no banner to the container.
        assertEquals(0, second.settingsFragment.requireView().findViewById<LinearLayout>(R.id.bannerContainer).childCount)
    }
}
