/*
 * Converts between dp and pixels using the screen density, and shows long or short Material
 * snackbars on a given view.
 */
package com.lanneza.chartmakerpro.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.View

import com.google.android.material.snackbar.Snackbar

object ScreenUtils {

    fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        // Scale is densityDpi over the 160 dpi baseline: at 480 dpi the factor is 3, so 10 dp
        // gives 30 px.
        return dp * (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    fun convertPixelsToDp(px: Float, context: Context): Float {
        val resources = context.resources
        // Inverse of convertDpToPixel: at 480 dpi, 30 px gives 10 dp.
        return px / (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    fun showSnackbarLong(view: View, message: String) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
    }

    fun showSnackbarShort(view: View, message: String) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
    }

}
