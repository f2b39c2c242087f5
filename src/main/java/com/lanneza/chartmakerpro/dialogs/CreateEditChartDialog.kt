/*
 * Lets the user name a new chart and step through the chart types with previous and next buttons,
 * showing each type's name and preview image. The selected type is kept in one field, which every
 * change routes through changeSelectedChartType so the label and image stay in step with it.
 * Create passes the title and type to the activity, logs the event with the resulting chart count,
 * and closes only when the title is non-empty.
 */
package com.lanneza.chartmakerpro.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.lanneza.chartmakerpro.R
import com.lanneza.chartmakerpro.activities.MainActivity
import com.lanneza.chartmakerpro.utils.AnalyticsManager
import com.lanneza.chartmakerpro.utils.ChartType
import com.lanneza.chartmakerpro.utils.DatabaseHelper
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.google.android.material.button.MaterialButton

class CreateEditChartDialog(private val mainActivity: MainActivity) : Dialog(mainActivity) {

    private lateinit var selectedChartPreview: ImageView
    private lateinit var selectedChartTypeName: TextView
    private lateinit var chartTitleEdit: EditText

    /**
     * Starts on the first entry of ChartType.availableTypes, so that list must not be empty.
     */
    private var selectedChartType: AAChartType = ChartType.availableTypes[0]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_create_edit_chart)
        ownerActivity = mainActivity
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // These lateinit views must be bound before changeSelectedChartType runs, because it
        // writes to two of them.
        selectedChartPreview = findViewById(R.id.chartTypePreview)
        selectedChartTypeName = findViewById(R.id.chartTypeName)
        chartTitleEdit = findViewById(R.id.chartNameEdit)

        findViewById<ImageButton>(R.id.previousButton).setOnClickListener {
            // Neighbouring types are resolved by ChartType from the current selection, so the
            // buttons never index the list directly.
            changeSelectedChartType(ChartType.getPreviousChartType(selectedChartType))
        }
        findViewById<ImageButton>(R.id.nextButton).setOnClickListener {
            changeSelectedChartType(ChartType.getNextChartType(selectedChartType))
        }
        findViewById<MaterialButton>(R.id.cancelButton).setOnClickListener {
            dismiss()
        }
        findViewById<MaterialButton>(R.id.createButton).setOnClickListener {
            // Only an empty title is rejected. A title made only of spaces passes this check and
            // is sent to createChart.
            if (chartTitleEdit.text != null && chartTitleEdit.text.toString().isNotEmpty()) {
                mainActivity.createChart(
                    chartTitleEdit.text.toString(),
                    selectedChartType
                )
                // The chart count is read after createChart returns, so it reflects whatever the
                // database holds once that call completes.
                AnalyticsManager.chartCreated(
                    ChartType.parseChartTypeToString(selectedChartType),
                    DatabaseHelper.getInstance(mainActivity).getChartCount()
                )
                dismiss()
            } else {
                // On an empty title the dialog stays open and shows the error on the field itself.
                chartTitleEdit.error = context.getString(R.string.please_enter_name)
            }
        }

        // Fills the name and preview for the starting type before the user presses any button.
        changeSelectedChartType(selectedChartType)
    }

    private fun changeSelectedChartType(chartType: AAChartType) {
        selectedChartType = chartType
        // Takes three steps: the type is turned into its string key, the key into a string
        // resource id, and the id into localized text.
        selectedChartTypeName.text =
            mainActivity.getString(
                ChartType.parseStringToStringResource(
                    ChartType.parseChartTypeToString(
                        selectedChartType
                    )
                )
            )
        selectedChartPreview.setImageResource(ChartType.getChartTypeImageResourceId(selectedChartType))
    }
}
