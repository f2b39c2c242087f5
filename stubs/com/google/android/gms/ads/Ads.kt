// Stand-in for the mobile ads SDK (an ad service is not rebuilt): plain views and calls that load
// nothing from any network; a loaded banner or a shown interstitial is a grey box that says "Ad".
package com.google.android.gms.ads

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView

class AdSize(val heightInDp: Int) {
    companion object {
        @JvmField
        val SMART_BANNER = AdSize(50)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context?) : TextView(context) {
    var adSize: AdSize? = null
    var adUnitId: String? = null

    fun loadAd(adRequest: AdRequest) {
        text = "Ad"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
        setTextColor(Color.BLACK)
        height = ((adSize?.heightInDp ?: 50) * resources.displayMetrics.density).toInt()
    }

    fun destroy() {
        visibility = View.GONE
    }
}

class InterstitialAd(private val context: Context) {
    fun show() {
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(AdView(context).apply { loadAd(AdRequest.Builder().build()) })
        dialog.show()
    }
}
