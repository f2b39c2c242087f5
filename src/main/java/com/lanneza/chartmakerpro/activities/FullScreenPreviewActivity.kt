/*
 * Draws the chart currently chosen in ChartAccessor full screen. If currentChartId is not -1, the
 * model from getChartModel goes into the layout's AAChartView and a long Snackbar tells how to
 * leave. Otherwise the activity finishes at once.
 */
package com.lanneza.chartmakerpro.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lanneza.chartmakerpro.R
import com.lanneza.chartmakerpro.utils.AppConstants
import com.lanneza.chartmakerpro.utils.ChartAccessor
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.google.android.material.snackbar.Snackbar

class FullScreenPreviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_preview)

        // A value of -1 means no chart is chosen, so there is no model to draw and the screen
        // closes instead.
        if(ChartAccessor.currentChartId != -1) {
            val model = ChartAccessor.getChartModel(this)

            val chartView = findViewById<AAChartView>(R.id.fullScreenChartView)
            chartView.aa_drawChartWithChartModel(model)

            Snackbar.make(findViewById(R.id.fullScreenChartView), getString(R.string.press_device_back_to_exit_fullscreen), Snackbar.LENGTH_LONG).show()
        } else this.finish()
    }

    override fun onPause() {
        super.onPause()
        // Sets the shared AppConstants flag whenever this screen is paused, for whatever reads
        // showAdOnActivityResume next.
        AppConstants.showAdOnActivityResume = true
    }
}
