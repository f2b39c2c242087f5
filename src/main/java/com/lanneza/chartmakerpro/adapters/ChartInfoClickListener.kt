/*
 * When tapped, opens the bound ChartInfo's chart through MainActivity, unless the holder's chartId
 * is -1.
 */
package com.lanneza.chartmakerpro.adapters

import android.view.View
import com.lanneza.chartmakerpro.data.ChartInfo

internal class ChartInfoClickListener(private val holder: ChartsListAdapter.ChartInfoViewHolder, private val chartInfo: ChartInfo) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (holder.chartId != -1) holder.adapter.mainActivity.openChart(chartInfo.id)
    }
}
