/*
 * Lists every entry of ChartType.availableTypes as a card with its localized name and preview
 * image, and tints the entry equal to chartType. Taps report back to the optional
 * ChangeChartTypeDialog. A different type calls chartTypeChanged(old, new) and then dismisses the
 * dialog, while the current type only dismisses it. Pie is faded, labelled not convertible and
 * ignores taps, and with a null dialog no tap does anything.
 */
package com.lanneza.chartmakerpro.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanneza.chartmakerpro.R
import com.lanneza.chartmakerpro.activities.MainActivity
import com.lanneza.chartmakerpro.dialogs.ChangeChartTypeDialog
import com.lanneza.chartmakerpro.utils.ChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType

class ChangeChartTypeAdapter(val mainActivity: MainActivity, val dialog: ChangeChartTypeDialog?, var chartType: AAChartType)
    : RecyclerView.Adapter<ChangeChartTypeAdapter.ChartTypeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChartTypeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.change_chart_type_item, parent, false)
        return ChartTypeViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChartTypeViewHolder, position: Int) {
        // isSelected is fixed when the row is bound, so a row keeps its highlight until it is
        // bound again.
        holder.bindData(ChartType.availableTypes[position], chartType == ChartType.availableTypes[position])
    }

    override fun getItemCount() = ChartType.availableTypes.size

    inner class ChartTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val chartTypeName: TextView = itemView.findViewById(R.id.chartTypeName)
        private val chartTypePreview: ImageView = itemView.findViewById(R.id.chartTypePreview)
        private val chartTypeContainer: ConstraintLayout = itemView.findViewById(R.id.chartTypeContainer)

        fun bindData(chartType: AAChartType, isSelected: Boolean) {
            // The name is mapped from type to string key to string resource, so each type needs an
            // entry in both ChartType helpers.
            chartTypeName.text = chartTypeName.context.getString(ChartType.parseStringToStringResource(ChartType.parseChartTypeToString(chartType)))
            chartTypePreview.setImageResource(ChartType.getChartTypeImageResourceId(chartType))
            chartTypeContainer.setOnClickListener {
                if(chartType != AAChartType.Pie && dialog != null) {
                    // The qualified chartType is the adapter's current type and is passed as the
                    // old value; the parameter is the tapped, new type.
                    if(!isSelected) dialog.chartTypeChanged(this@ChangeChartTypeAdapter.chartType, chartType)
                    dialog.dismiss()
                }
            }

            if(chartType != AAChartType.Pie) {
                chartTypeContainer.alpha = 1F

                // Both the tint and the alpha are set on this branch because a recycled card may
                // still carry a previous row's state.
                if(isSelected) chartTypeContainer.backgroundTintList = ColorStateList.valueOf(ResourcesCompat.getColor(chartTypeContainer.resources, R.color.lightGreen50, mainActivity.theme))
                else chartTypeContainer.backgroundTintList = ColorStateList.valueOf(ResourcesCompat.getColor(chartTypeContainer.resources, R.color.white, mainActivity.theme))
            } else {
                // Wraps the name already set above in the not-convertible format string.
                chartTypeName.text = mainActivity.getString(R.string.not_convertible_parenthesis, chartTypeName.text.toString())
                chartTypeContainer.alpha = 0.4F
            }
        }
    }
}
