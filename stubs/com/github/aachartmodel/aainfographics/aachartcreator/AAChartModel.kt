// Stand-in for the chart library's model classes (the library is not served by the registry here):
// plain data with only the properties the app uses, written and read back whole by Gson.
package com.github.aachartmodel.aainfographics.aachartcreator

import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle

enum class AAChartType { Column, Bar, Line, Spline, Pie, Area, Areaspline, Bubble }

class AASeriesElement {
    var name: String? = null
    var data: Array<Any>? = null
}

class AAChartModel {
    var title: String? = null
    var titleStyle: AAStyle? = null
    var chartType: AAChartType? = null
    var categories: Array<String>? = null
    var series: Array<AASeriesElement>? = null
    var colorsTheme: Array<String>? = null
    var yAxisVisible: Boolean? = null
    var yAxisTitle: String? = null
    var axesTextColor: String? = null
    var yAxisAllowDecimals: Boolean? = null
    var yAxisMax: Float? = null
    var yAxisMin: Float? = null
    var dataLabelsEnabled: Boolean? = null
    var markerRadius: Float? = null

    fun titleStyle(prop: AAStyle?): AAChartModel {
        titleStyle = prop
        return this
    }
}
