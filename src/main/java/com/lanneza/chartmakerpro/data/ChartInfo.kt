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
        val datasetCount = this.dataSetCount
        val variableCount = this.variableCount
        // Argument order matters: the dataset count fills the first placeholder, the variable
        // count the second.
        val formatted = context.getString(R.string.dataset_and_variable_count, datasetCount, variableCount)
        return formatted
    }

    fun getLastOpenTimestampFormatted(context: Context): String {
        return DateTimeHelper.getTimeAgoFormatted(context, lastOpenTimestamp)
    }
    /**
     * Leaves out id, so two charts that differ only by id print the same text.
     */
    override fun toString(): String {
        return "ChartInfo(chartName='$chartName', chartType='$chartType', dataSetCount=$dataSetCount, variableCount=$variableCount, lastOpenTimestamp=$lastOpenTimestamp)"
    }

    /**
     * chartType is stored as a raw string; ChartType maps it to a string resource so the label is
     * resolved through the given context.
     */
    fun getTranslatedChartType(context: Context): String {
        val resourceId = ChartType.parseStringToStringResource(chartType)
        val translatedChartType = context.getString(resourceId)
        return translatedChartType
    }
}
