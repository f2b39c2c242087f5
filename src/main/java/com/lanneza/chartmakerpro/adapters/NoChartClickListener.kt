/*
 * When tapped, opens MainActivity's create/edit dialog; nothing opens if mainActivity is null.
 */
package com.lanneza.chartmakerpro.adapters

import android.view.View

internal class NoChartClickListener(private val holder: ChartsListAdapter.NoChartViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.mainActivity?.showCreateEditDialog()
    }
}
