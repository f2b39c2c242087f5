/*
 * Checks the preview tab of a newly created chart. It redraws with the current style, rotates, and
 * opens a full-screen view of the same model. It also saves or shares the chart image once the
 * storage permissions are asked for and granted. Clicks go through click, which calls idle after
 * each one before the results are asserted.
 */
package com.lanneza.chartmakerpro

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.rongi.rotate_layout.layout.RotateLayout
import com.google.android.material.switchmaterial.SwitchMaterial
import com.lanneza.chartmakerpro.activities.FullScreenPreviewActivity
import com.lanneza.chartmakerpro.activities.MainActivity
import com.lanneza.chartmakerpro.utils.AppConstants
import com.lanneza.chartmakerpro.utils.ChartAccessor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreviewTest {
    private lateinit var activity: MainActivity
    /**
     * Both storage permissions in the order the activity must request them; contentEquals compares
     * them element by element in order.
     */
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    @Before
    fun setUp() {
        activity = launchWithNewChart(2)
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Looks for the text anywhere in the activity window's view tree.
     */
    private fun shows(text: String) = textOf(activity.window.decorView).contains(text)

    @Test
    fun previewShowsTheLatestStyleEachTimeItShowsAndRotatesByQuarterTurns() {
        activity.selectTab(1)
        activity.findViewById<SwitchMaterial>(R.id.styleTitleSwitch).isChecked = false
        activity.selectTab(2)
        // With the title switched off, the preview has no title line, only the series line with
        // its empty name and three values.
        assertEquals(": 0.0, 0.0, 0.0", activity.chartPreviewFragment.chartView().text.toString())

        click(R.id.previewRotateButton)
        click(R.id.previewRotateButton)
        // Two presses reach 540, so the angle keeps growing and is not taken modulo 360.
        assertEquals(540, activity.findViewById<RotateLayout>(R.id.previewRotateContainer).angle)
    }

    @Test
    fun fullScreenDrawsTheSameChartAndSetsTheAdFlagOnLeaving() {
        click(R.id.previewFullScreenButton)
        val intent = shadowOf(activity).nextStartedActivity
        // The full-screen intent carries the current chart id as its id extra.
        assertEquals(ChartAccessor.currentChartId, intent.getIntExtra("id", -1))
        val fullScreen = Robolectric.buildActivity(FullScreenPreviewActivity::class.java, intent).setup()
        assertSame(ChartAccessor.getChartModel(activity), fullScreen.get().findViewById<AAChartView>(R.id.fullScreenChartView).chartModel)
        assertTrue(textOf(fullScreen.get().window.decorView).contains("Press back to exit full screen"))
        // Leaving full screen sets the flag that makes the main activity show an interstitial on
        // its next resume.
        fullScreen.pause()
        assertTrue(AppConstants.showAdOnActivityResume)

        ChartAccessor.currentChartId = -1
        // With no id extra and no current chart, the full-screen activity finishes as soon as it
        // is set up.
        assertTrue(Robolectric.buildActivity(FullScreenPreviewActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun saveAsksForStorageWithCode800AndSavesOnceGranted() {
        click(R.id.previewSaveButton)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(800, request.requestCode)
        assertTrue(request.requestedPermissions.contentEquals(storage))

        // One denied permission in the result is enough for nothing to be saved.
        activity.onRequestPermissionsResult(800, storage, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        idle()
        assertTrue(!shows("Chart has been saved successfully"))
        // The permissions are granted to the application as well as reported granted, and only
        // then does the save happen.
        shadowOf(activity.application).grantPermissions(*storage)
        activity.onRequestPermissionsResult(800, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        idle()
        assertTrue(shows("Chart has been saved successfully"))
    }

    @Test
    fun shareWithPermissionsEndsInAChooserForTheImageAndWithoutAsksWithCode801() {
        click(R.id.previewShareButton)
        assertEquals(801, shadowOf(activity).lastRequestedPermission.requestCode)
        // Without the permissions, share asks for them with code 801, which starts the system
        // permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).nextStartedActivity.action)

        shadowOf(activity.application).grantPermissions(*storage)
        click(R.id.previewShareButton)
        // With the permissions granted, share starts a chooser that wraps an ACTION_SEND whose
        // stream is a media-store image URI.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION")
        assertTrue(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().startsWith("content://media/external/images"))
    }
}
