/*
 * Turns the database's charts and a few user flags into rows of four kinds. refresh rebuilds the
 * item list in row order and redraws everything, and MainActivity calls it on resume and after
 * each change, so nothing shows before the first call. Items are either an Int marker for a fixed
 * text row or a ChartInfo for a chart row, and getItemViewType derives the kind from that. Each
 * holder keeps the adapter so its listeners can reach MainActivity.
 */
package com.lanneza.chartmakerpro.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanneza.chartmakerpro.R
import com.lanneza.chartmakerpro.activities.MainActivity
import com.lanneza.chartmakerpro.data.ChartInfo
import com.lanneza.chartmakerpro.utils.DatabaseHelper
import com.lanneza.chartmakerpro.utils.UserTracker

/**
 * The charts list: the remove-ads row while ads are not disabled, the rate-us row from the second
 * session on until rate was clicked, then every chart, newest open first, or the no-chart row.
 */
class ChartsListAdapter(val mainActivity: MainActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The three non-chart types are stored in items as markers; TYPE_CHART_INFO is never stored
     * and is the fallback for ChartInfo items.
     */
    companion object {
        const val TYPE_CHART_INFO = 0
        const val TYPE_NO_CHART = 1
        const val TYPE_RATE_US = 2
        const val TYPE_DISABLED_ADS = 3
    }

    // A ChartInfo for a chart row, else the row's type.
    private val items = ArrayList<Any>()

    /**
     * Example: ads not disabled, third session, rate not clicked and no charts give
     * [TYPE_DISABLED_ADS, TYPE_RATE_US, TYPE_NO_CHART].
     */
    fun refresh() {
        items.clear()
        if (!UserTracker.areAdsDisabled()) items.add(TYPE_DISABLED_ADS)
        if (UserTracker.getSessionCount() >= 2 && !UserTracker.isRateClickedBefore()) items.add(TYPE_RATE_US)
        val chartInfos = DatabaseHelper.getInstance(mainActivity).getChartInfosOrderedByLastOpen()
        if (chartInfos.isEmpty()) items.add(TYPE_NO_CHART) else items.addAll(chartInfos)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position] as? Int ?: TYPE_CHART_INFO

    /**
     * Text rows share one layout and get their fixed text when created, since it never depends on
     * position; the else branch covers TYPE_DISABLED_ADS.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == TYPE_CHART_INFO) return ChartInfoViewHolder(this, inflater.inflate(R.layout.chart_info_item, parent, false))
        val textView = inflater.inflate(R.layout.charts_list_text_item, parent, false) as TextView
        return when (viewType) {
            TYPE_NO_CHART -> NoChartViewHolder(this, textView.apply { setText(R.string.no_charts) })
            TYPE_RATE_US -> RateUsViewHolder(this, textView.apply { setText(R.string.rate_us) })
            else -> DisabledAdsViewHolder(this, textView.apply { setText(R.string.remove_ads) })
        }
    }

    /**
     * Only chart rows need binding; a recycled text row already carries the text and click
     * listener of its type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ChartInfoViewHolder) holder.bind(items[position] as ChartInfo)
    }

    class ChartInfoViewHolder(val adapter: ChartsListAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
        // -1 until a chart is bound.
        var chartId = -1

        fun bind(chartInfo: ChartInfo) {
            chartId = chartInfo.id
            val context = itemView.context
            itemView.findViewById<TextView>(R.id.chartName).text = chartInfo.chartName
            itemView.findViewById<TextView>(R.id.chartDetails).text = listOf(
                chartInfo.getTranslatedChartType(context),
                chartInfo.getDataSetAndVariableFormatted(context),
                chartInfo.getLastOpenTimestampFormatted(context)
            ).joinToString(" · ")
            // Listeners are set again on every bind, so a recycled row acts on the chart now bound
            // and not on the one before. The long-click returns true, so the event is consumed.
            itemView.setOnClickListener(ChartInfoClickListener(this, chartInfo))
            itemView.setOnLongClickListener {
                adapter.mainActivity.showChartActionDialog(chartInfo)
                true
            }
        }
    }

    class NoChartViewHolder(val adapter: ChartsListAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener(NoChartClickListener(this))
        }
    }

    class RateUsViewHolder(val adapter: ChartsListAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener(RateUsClickListener(this))
        }
    }

    class DisabledAdsViewHolder(val adapter: ChartsListAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener(DisabledAdsClickListener(this))
        }
    }
}
