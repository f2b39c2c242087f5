/*
 * Maps the eight AAChartType values the app offers to English labels, string resource ids and
 * drawable ids, and maps the labels back to types. The label strings are the shared key:
 * parseChartTypeToString produces them and both string parsers match the same text, so all the
 * when blocks must change together. availableTypes fixes the order used when stepping forward or
 * backward between types.
 */
package com.lanneza.chartmakerpro.utils

import com.lanneza.chartmakerpro.R
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType

class ChartType {

    companion object {

        /**
         * The order here is the cycling order used by getNextChartType and getPreviousChartType,
         * with Column at index 0 and Bubble at index 7.
         */
        val availableTypes = arrayListOf(
            AAChartType.Column,
            AAChartType.Bar,
            AAChartType.Line,
            AAChartType.Spline,
            AAChartType.Pie,
            AAChartType.Area,
            AAChartType.Areaspline,
            AAChartType.Bubble
        )

        /**
         * Any type not listed gives an empty label, which parseStringToChartType turns back into
         * Column and parseStringToStringResource into bar_chart.
         */
        fun parseChartTypeToString(chartType: AAChartType) : String {
            return when (chartType) {
                // Column is labelled "Bar Chart" and Bar is labelled "Horizontal Bar Chart"; the
                // reverse maps below follow the same pairing.
                AAChartType.Column -> "Bar Chart"
                AAChartType.Line -> "Line Chart"
                AAChartType.Spline -> "Spline Chart"
                AAChartType.Bar -> "Horizontal Bar Chart"
                AAChartType.Pie -> "Pie Chart"
                AAChartType.Area -> "Area Chart"
                AAChartType.Areaspline -> "Area Spline Chart"
                AAChartType.Bubble -> "Bubble Chart"
                else -> ""
            }
        }

        /**
         * An unrecognised label, including the empty one, falls back to Column.
         */
        fun parseStringToChartType(chartType: String) : AAChartType {
            return when (chartType) {
                "Bar Chart" -> AAChartType.Column
                "Line Chart" -> AAChartType.Line
                "Spline Chart" -> AAChartType.Spline
                "Horizontal Bar Chart" -> AAChartType.Bar
                "Pie Chart" -> AAChartType.Pie
                "Area Chart" -> AAChartType.Area
                "Area Spline Chart" -> AAChartType.Areaspline
                "Bubble Chart" -> AAChartType.Bubble
                else -> AAChartType.Column
            }
        }

        fun parseStringToStringResource(chartType: String) : Int {
            return when (chartType) {
                "Bar Chart" -> R.string.bar_chart
                "Line Chart" -> R.string.line_chart
                "Spline Chart" -> R.string.spline_chart
                "Horizontal Bar Chart" -> R.string.horizontal_bar_chart
                "Pie Chart" -> R.string.pie_chart
                "Area Chart" -> R.string.area_chart
                "Area Spline Chart" -> R.string.area_spline_chart
                "Bubble Chart" -> R.string.bubble_chart
                else -> R.string.bar_chart
            }
        }

        /**
         * Unlisted types fall back to the line image, while the string-based fallbacks go to
         * Column.
         */
        fun getChartTypeImageResourceId(chartType: AAChartType) : Int {
            return when (chartType) {
                AAChartType.Column -> R.drawable.chart_bar
                AAChartType.Line -> R.drawable.chart_line
                AAChartType.Spline -> R.drawable.chart_spline
                AAChartType.Bar -> R.drawable.chart_horizontal_bar
                AAChartType.Pie -> R.drawable.chart_pie
                AAChartType.Area -> R.drawable.chart_area
                AAChartType.Areaspline -> R.drawable.chart_area_spline
                AAChartType.Bubble -> R.drawable.chart_bubble
                else -> R.drawable.chart_line
            }
        }

        // Cycles forward through availableTypes, wrapping around at the end
        fun getNextChartType(chartType: AAChartType) : AAChartType {
            // indexOf gives -1 for a type not in the list, so the result is index 0 (Column); from
            // Bubble at index 7, (7 + 1) % 8 = 0 also gives Column.
            val i = availableTypes.indexOf(chartType)
            return availableTypes[(i + 1) % availableTypes.size]
        }

        // Cycles backward through availableTypes, wrapping around at the start
        fun getPreviousChartType(chartType: AAChartType) : AAChartType {
            val i = availableTypes.indexOf(chartType)
            // Adding size keeps the index non-negative: from Column, (0 - 1 + 8) % 8 = 7 gives
            // Bubble; an unlisted type gives (-1 - 1 + 8) % 8 = 6, Areaspline.
            return availableTypes[(i - 1 + availableTypes.size) % availableTypes.size]
        }

    }

}
