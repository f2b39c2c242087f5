/*
 * Each public method names one user event and passes its values to logEvent, which writes one info
 * line under the tag "AnalyticsManager".
 */
package com.lanneza.chartmakerpro.utils

import android.util.Log

// Records each event and its values to the log; no analytics service is wired into this app.
object AnalyticsManager {

    private fun logEvent(event: String, vararg values: Pair<String, Any>) {
        // Example: rateClicked("list") logs "rate_clicked {source=list}"; an event with no values
        // still gets the braces, as in "chart_removed {}".
        Log.i("AnalyticsManager", event + values.joinToString(prefix = " {", postfix = "}") { "${it.first}=${it.second}" })
    }

    fun disableAdsClicked(source: String) = logEvent("disable_ads_clicked", "source" to source)

    fun rateClicked(source: String) = logEvent("rate_clicked", "source" to source)

    fun chartTypeChanged(oldChartType: String, newChartType: String) =
        logEvent("chart_type_changed", "old" to oldChartType, "new" to newChartType)

    fun chartRemoved() = logEvent("chart_removed")

    fun chartCopied() = logEvent("chart_copied")

    fun chartCreated(chartType: String, chartCount: Int) =
        logEvent("chart_created", "type" to chartType, "chart_count" to chartCount)

    fun saveSSClicked() = logEvent("save_screenshot_clicked")

    fun shareChartClicked() = logEvent("share_chart_clicked")
}
