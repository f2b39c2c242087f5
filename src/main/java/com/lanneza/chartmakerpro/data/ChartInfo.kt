/*
 * Holds one saved chart's summary fields and turns them into display text through Android string
 * resources, ChartType's resource mapping and DateTimeHelper's relative-time formatting, so every
 * formatter needs a Context to read localized strings.
 */
package com.lanneza.chartmakerpro.data

import android.content.Context
import com.lanneza.chartmakerpro.R
import com.lanneza.chartmakerpro.utils.ChartType
import com.lanneza.chartmakerpro.utils.DateTimeHelper

data class ChartInfo(
    val id: Int,
    val chartName: String,
    val chartType: String,
    val dataSetCount: Int,
    val variableCount: Int,
    val lastOpenTimestamp: Long
) {
    fun getDataSetAndVariableFormatted(context: Context): String {
        return context.getString(R.string.dataset_and_variable_count, dataSetCount, variableCount)
    }

    fun getLastOpenTimestampFormatted(context: Context): String {
        return DateTimeHelper.getTimeAgoFormatted(context, lastOpenTimestamp)
    }
    override fun toString(): String {
        return "ChartInfo(chartName='$chartName', chartType='$chartType', dataSetCount=$dataSetCount, variableCount=$variableCount, lastOpenTimestamp=$lastOpenTimestamp)"
    }

    /**
     * chartType is stored as a raw string and is mapped to a string resource id before lookup, so
     * the name shown comes from the app's string resources.
     */
    fun getTranslatedChartType(context: Context): String {
        return context.getString(ChartType.parseStringToStringResource(chartType))
    }
}
