package com.lanneza.chartmakerpro.utils

import android.content.Context
import com.lanneza.chartmakerpro.R
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle

/**
 * Holds the model of the open chart, read once from the database and saved back with
 * saveActiveChart. Colours are "#rrggbb" strings.
 */
object ChartAccessor {

    private const val DEFAULT_TEXT_COLOR = "#000000"
    private val DEFAULT_SERIES_COLORS = arrayOf("#1e88e5", "#e53935", "#43a047", "#fb8c00", "#8e24aa", "#00897b")

    private var chartModel: AAChartModel? = null

    /** The open chart's id, -1 when no chart is open. Setting it drops the model held before. */
    var currentChartId: Int = -1
        set(value) {
            field = value
            chartModel = null
        }

    fun getChartModel(context: Context): AAChartModel {
        return chartModel ?: DatabaseHelper.getInstance(context).getChartById(currentChartId).also { chartModel = it }
    }

    fun saveActiveChart(context: Context) {
        DatabaseHelper.getInstance(context).saveChart(currentChartId, getChartModel(context))
    }

    fun initTitleStyleIfNull(context: Context) {
        val model = getChartModel(context)
        if (model.titleStyle == null) model.titleStyle(AAStyle().color(DEFAULT_TEXT_COLOR))
    }

    fun getChartModelTitleColor(context: Context): String = getChartModel(context).titleStyle?.color ?: DEFAULT_TEXT_COLOR

    fun getChartModelAxisColor(context: Context): String = getChartModel(context).axesTextColor ?: DEFAULT_TEXT_COLOR

    /** The title is hidden only by a font size of 0. */
    fun getTitleVisibility(context: Context): Boolean = getChartModel(context).titleStyle?.fontSize != 0f

    fun getChartModelSeriesDataByIndex(context: Context, index: Int): Array<Any> =
        getChartModelSeriesDataByIndex(getChartModel(context), index)

    /** A missing series gives an empty array. */
    fun getChartModelSeriesDataByIndex(chartModel: AAChartModel, index: Int): Array<Any> =
        chartModel.series?.getOrNull(index)?.data ?: arrayOf()

    /** For a pie chart entry i is point i, named by categories[i]. An empty name gives the numbered default. */
    fun getChartModelSeriesNameByIndex(context: Context, index: Int): String {
        val model = getChartModel(context)
        return if (model.chartType == AAChartType.Pie)
            model.categories?.getOrNull(index).orEmpty().ifEmpty { context.getString(R.string.default_variable_name_with_no, index + 1) }
        else
            model.series?.getOrNull(index)?.name.orEmpty().ifEmpty { context.getString(R.string.default_group_name_with_no, index + 1) }
    }

    fun getChartSeriesColor(context: Context, index: Int): String =
        getChartModel(context).colorsTheme?.getOrNull(index) ?: DEFAULT_SERIES_COLORS[index % DEFAULT_SERIES_COLORS.size]

    /** Entries before index that were never set keep the colour they show now. */
    fun setChartSeriesColor(context: Context, index: Int, color: String) {
        val model = getChartModel(context)
        model.colorsTheme = Array(maxOf(index + 1, model.colorsTheme?.size ?: 0)) { i ->
            if (i == index) color else getChartSeriesColor(context, i)
        }
    }
}
