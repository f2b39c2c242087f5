/*
 * When tapped, starts the no-ads purchase through MainActivity, skipped if it is null, and logs
 * the click as coming from "charts_list".
 */
package com.lanneza.chartmakerpro.adapters

import android.view.View
import com.lanneza.chartmakerpro.utils.AnalyticsManager

internal class DisabledAdsClickListener(private val holder: ChartsListAdapter.DisabledAdsViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.mainActivity?.tryToPurchaseNoAds()
        AnalyticsManager.disableAdsClicked("charts_list")
    }
}
