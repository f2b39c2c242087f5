/*
 * When tapped, opens the market through RateHelper, logs the click as coming from "charts_list"
 * and records in UserTracker that rating was clicked.
 */
package com.lanneza.chartmakerpro.adapters

import android.view.View
import com.lanneza.chartmakerpro.utils.AnalyticsManager
import com.lanneza.chartmakerpro.utils.RateHelper
import com.lanneza.chartmakerpro.utils.UserTracker

internal class RateUsClickListener(private val holder: ChartsListAdapter.RateUsViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        RateHelper.goToMarket(holder.adapter.mainActivity)
        AnalyticsManager.rateClicked("charts_list")

        UserTracker.makeRateClickedBefore()
    }
}
