/*
 * Shows a full-width list dialog for picking a new type for the current chart. It builds the list
 * from a ChangeChartTypeAdapter that is handed this dialog and the chart's current type. Changes
 * reported through chartTypeChanged go first to the registered listener and then to analytics.
 * Register the listener before the dialog is shown so that it receives every change.
 */
package com.lanneza.chartmakerpro.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanneza.chartmakerpro.R
import com.lanneza.chartmakerpro.activities.MainActivity
import com.lanneza.chartmakerpro.adapters.ChangeChartTypeAdapter
import com.lanneza.chartmakerpro.utils.AnalyticsManager
import com.lanneza.chartmakerpro.utils.ChartAccessor
import com.lanneza.chartmakerpro.utils.ChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType

class ChangeChartTypeDialog(private val mainActivity: MainActivity) : Dialog(mainActivity) {

    private var onChartTypeChangeListener: OnChartTypeChangeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_change_chart_type)
        ownerActivity = mainActivity
        // Set after setContentView so the window spans the screen width while its height wraps the
        // list.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Init list
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mainActivity)
        recyclerView.adapter = ChangeChartTypeAdapter(
            mainActivity,
            this,
            ChartAccessor.getChartModel(mainActivity).chartType ?: AAChartType.Bar
        )
    }

    /**
     * Callers that know both the old and new types report a change here; the types are converted
     * to strings only for the analytics event.
     */
    fun chartTypeChanged(oldChartType: AAChartType, newChartType: AAChartType) {
        // The listener is optional: with none set, the change is still logged to analytics but no
        // caller is told.
        onChartTypeChangeListener?.chartTypeChanged(oldChartType, newChartType)
        AnalyticsManager.chartTypeChanged(
            ChartType.parseChartTypeToString(oldChartType),
            ChartType.parseChartTypeToString(newChartType)
        )
    }

    /**
     * Returns the dialog itself so the call can be chained onto the constructor before show(). A
     * later call replaces the earlier listener.
     */
    fun setOnChartTypeChangeListener(onChartTypeChangeListener: OnChartTypeChangeListener): ChangeChartTypeDialog {
        this.onChartTypeChangeListener = onChartTypeChangeListener
        return this
    }

    interface OnChartTypeChangeListener {
        fun chartTypeChanged(oldChartType: AAChartType, newChartType: AAChartType)
    }
}
