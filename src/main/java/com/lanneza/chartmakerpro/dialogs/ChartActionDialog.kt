/*
 * Offers copy and remove actions for the chart named in its title, plus a cancel button. Tapping
 * an action notifies the optional listener, logs the action to analytics and then closes the
 * dialog. Cancel only closes it, so nothing is reported.
 */
package com.lanneza.chartmakerpro.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanneza.chartmakerpro.R
import com.lanneza.chartmakerpro.activities.MainActivity
import com.lanneza.chartmakerpro.utils.AnalyticsManager

class ChartActionDialog(private val mainActivity: MainActivity, private val chartName: String) : Dialog(mainActivity) {

    private var onChartActionListener: OnChartActionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_chart_action)
        ownerActivity = mainActivity
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        findViewById<View>(R.id.actionCopyChartContainer).setOnClickListener {
            chartCopied()
        }
        findViewById<View>(R.id.actionRemoveChartContainer).setOnClickListener {
            chartRemoved()
        }
        findViewById<View>(R.id.chartActionCancel).setOnClickListener {
            dismiss()
        }
        // The chart name fills the placeholder in the localized title string.
        findViewById<TextView>(R.id.chartActionTitle).text = mainActivity.getString(R.string.select_an_action_for_chart, chartName)
    }

    private fun chartRemoved() {
        // The listener runs before dismiss, so it still sees the dialog as open while it removes
        // the chart.
        onChartActionListener?.chartRemoved()
        AnalyticsManager.chartRemoved()
        dismiss()
    }

    private fun chartCopied() {
        onChartActionListener?.chartCopied()
        AnalyticsManager.chartCopied()
        dismiss()
    }

    /**
     * Chainable setter. If it is never called, the actions are still logged and the dialog still
     * closes.
     */
    fun setOnChartActionListener(onChartActionListener: OnChartActionListener): ChartActionDialog {
        this.onChartActionListener = onChartActionListener
        return this
    }

    interface OnChartActionListener {
        fun chartCopied()
        fun chartRemoved()
    }
}
