// Stand-in for the chart library's view (the library is not served by the registry here). A renderer
// is not rebuilt: the view keeps the model it was given and writes its title and series values as text.
package com.github.aachartmodel.aainfographics.aachartcreator

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class AAChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    var chartModel: AAChartModel? = null
        private set

    fun aa_drawChartWithChartModel(chartModel: AAChartModel) {
        this.chartModel = chartModel
        val lines = ArrayList<String>()
        if (chartModel.titleStyle?.fontSize != 0f) lines.add(chartModel.title ?: "")
        chartModel.series?.forEach { lines.add("${it.name ?: ""}: ${it.data?.joinToString() ?: ""}") }
        text = lines.joinToString("\n")
    }
}
