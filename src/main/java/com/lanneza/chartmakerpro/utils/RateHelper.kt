/*
 * Opens the store listing for the calling activity's own package through the market: scheme, and
 * opens the Play Store web page if no app handles that scheme.
 */
package com.lanneza.chartmakerpro.utils

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import com.lanneza.chartmakerpro.activities.MainActivity

object RateHelper {

    fun goToMarket(activity: MainActivity?) {
        // A null activity gives an empty package name, and the method returns without doing
        // anything.
        val packageName = activity?.packageName ?: ""
        if (packageName == "")
            return
        val uri = Uri.parse("market://details?id=$packageName")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            activity?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No store app installed: fall back to the web page
            activity?.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
        }
    }

}
