/*
 * Exercises the main activity's chart list and the flows started from it: session counting and the
 * rate row, the create dialog, opening a chart and coming back, long-press copy and remove, the
 * remove-ads purchase and the interstitial shown on resume. Each test first calls resetAppState,
 * then launches its own activity, and asserts on the list rows as text, the stored chart and the
 * database. Several checks need the list rebuilt, which is why pause().resume() comes before them.
 */
package com.lanneza.chartmakerpro

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.google.android.gms.ads.AdView
import com.lanneza.chartmakerpro.activities.MainActivity
import com.lanneza.chartmakerpro.dialogs.CreateEditChartDialog
import com.lanneza.chartmakerpro.utils.AppConstants
import com.lanneza.chartmakerpro.utils.ChartAccessor
import com.lanneza.chartmakerpro.utils.DatabaseHelper
import com.lanneza.chartmakerpro.utils.UserTracker
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = resetAppState()

    private fun createAndClose(activity: MainActivity, name: String, type: AAChartType = AAChartType.Column) {
        activity.createChart(name, type)
        activity.onBackPressed()
        Thread.sleep(5) // the next chart opens later
    }

    @Test
    fun startCountsTheSessionAndListsChartsNewestOpenFirst() {
        val activity = launchMainActivity().get()
        assertEquals(1, UserTracker.getSessionCount())
        // With no charts the list holds a placeholder row, and tapping it opens the create dialog.
        activity.listRow("No charts yet").performClick()
        assertTrue(ShadowDialog.getLatestDialog() is CreateEditChartDialog)

        createAndClose(activity, "Sales", AAChartType.Line)
        createAndClose(activity, "Costs", AAChartType.Pie)
        // Remove ads stays above the charts, and the charts follow newest open first. This order
        // needs the pause in createAndClose so the two last-open times differ.
        assertEquals(
            listOf("Remove ads", "Costs Pie Chart · 1 datasets, 3 variables · now", "Sales Line Chart · 1 datasets, 3 variables · now"),
            activity.listTexts()
        )
    }

    @Test
    fun rateRowShowsFromTheSecondSessionUntilRateIsClicked() {
        val first = launchMainActivity()
        assertFalse(first.get().listTexts().any { it.contains("rate it") })
        first.pause().stop().destroy()

        val second = launchMainActivity()
        // The second launch is the second session, so the row is there; tapping it opens the store
        // page for this package.
        second.get().listRow("rate it").performClick()
        assertEquals("market://details?id=com.lanneza.chartmakerpro", shadowOf(second.get()).nextStartedActivity.data.toString())
        // The resume rebuilds the list, and once rate was clicked the row stays away.
        second.pause().resume()
        assertFalse(second.get().listTexts().any { it.contains("rate it") })
    }

    @Test
    fun createDialogStepsTypesRejectsAnEmptyNameAndOpensTheNewChart() {
        val activity = launchMainActivity().get()
        shadowOf(activity).clickMenuItem(R.id.actionNewChart)
        val dialog = ShadowDialog.getLatestDialog()
        // Stepping back from the first type wraps round to Bubble. The two steps forward below
        // then land one past the start, on Bar, which the stored chart later shows.
        dialog.findViewById<ImageButton>(R.id.previousButton).performClick()
        assertEquals("Bubble Chart", dialog.findViewById<TextView>(R.id.chartTypeName).text.toString())
        dialog.findViewById<ImageButton>(R.id.nextButton).performClick()
        dialog.findViewById<ImageButton>(R.id.nextButton).performClick()
        // With an empty name, create sets an error on the field and keeps the dialog open.
        dialog.findViewById<View>(R.id.createButton).performClick()
        assertEquals("Please enter a name", dialog.findViewById<EditText>(R.id.chartNameEdit).error.toString())
        assertTrue(dialog.isShowing)

        dialog.findViewById<EditText>(R.id.chartNameEdit).setText("Sales")
        dialog.findViewById<View>(R.id.createButton).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("Sales", activity.supportActionBar!!.title)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.editorContainer).visibility)
        val stored = activity.storedChart()
        // A new chart gets one series of three zeros and one database row.
        assertEquals(AAChartType.Bar, stored.chartType)
        assertEquals(listOf(0.0, 0.0, 0.0), stored.series!!.single().data!!.toList())
        assertEquals(1, DatabaseHelper.getInstance(activity).getChartCount())
    }

    @Test
    fun tappingAChartOpensItsEditorAndBackReturnsToTheRefreshedList() {
        val controller = launchMainActivity()
        val activity = controller.get()
        createAndClose(activity, "Sales")
        // Setting every last_open to 0 makes the row show a date in 1970 once the list is rebuilt
        // on resume.
        DatabaseHelper.getInstance(activity).writableDatabase.execSQL("UPDATE charts SET last_open = ?", arrayOf<Any>(0))
        controller.pause().resume()
        assertTrue(activity.listRow("Sales").let { textOf(it).contains("1970") })

        activity.listRow("Sales").performClick()
        assertEquals("Sales", activity.supportActionBar!!.title)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.chartsList).visibility)
        assertEquals("Bar Chart", activity.findViewById<TextView>(R.id.styleChartType).text.toString())
        // The preview draws the very model ChartAccessor holds, not a copy.
        assertSame(ChartAccessor.getChartModel(activity), activity.chartPreviewFragment.chartView().chartModel)
        // Two table children are not variables, the header row and the add-variable line, so 3
        // variables remain.
        assertEquals(3, activity.findViewById<LinearLayout>(R.id.dataTable).childCount - 2)

        activity.onBackPressed()
        // Back clears the current chart id to -1 and shows the list again, where opening the chart
        // has moved its age to now.
        assertEquals(-1, ChartAccessor.currentChartId)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.chartsList).visibility)
        assertTrue(textOf(activity.listRow("Sales")).endsWith("now"))
    }

    @Test
    fun longPressCopiesAndRemovesCharts() {
        val activity = launchMainActivity().get()
        createAndClose(activity, "Sales")
        activity.listRow("Sales").performLongClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Select an action for \"Sales\"", dialog.findViewById<TextView>(R.id.chartActionTitle).text.toString())
        dialog.findViewById<View>(R.id.actionCopyChartContainer).performClick()
        assertTrue(activity.listTexts().any { it.startsWith("Sales (copy) ") })

        activity.listRow("Sales (copy)").performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.actionRemoveChartContainer).performClick()
        // substringBefore(" Bar") cuts each row to the text before its type, which leaves only the
        // original chart besides Remove ads.
        assertEquals(listOf("Remove ads", "Sales"), activity.listTexts().map { it.substringBefore(" Bar") })
    }

    @Test
    fun removeAdsStaysUnpaidUntilTheStoreAnswersPaid() {
        val activity = launchMainActivity().get()
        activity.listRow("Remove ads").performClick()
        // The billing client answers unpaid, so ads stay on and the row stays first.
        assertFalse(UserTracker.areAdsDisabled())
        assertEquals("Remove ads", activity.listTexts().first())

        BillingClient.setPaidForTest(MainActivity.REMOVE_ADS_PRODUCT_ID, true)
        // Once the store answers paid, the same tap disables ads, drops the row and hides the
        // banner already shown.
        activity.listRow("Remove ads").performClick()
        assertTrue(UserTracker.areAdsDisabled())
        assertFalse(activity.listTexts().contains("Remove ads"))
        val banner = activity.findViewById<LinearLayout>(R.id.bannerContainer).getChildAt(0) as AdView
        assertEquals(View.GONE, banner.visibility)
    }

    @Test
    fun resumeAfterFullScreenShowsTheInterstitialOnceWhileAdsAreOn() {
        val controller = launchMainActivity()
        AppConstants.showAdOnActivityResume = true
        // The resume consumes the flag: it shows the interstitial as a dialog and clears the flag.
        controller.pause().resume()
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad.isShowing)
        assertFalse(AppConstants.showAdOnActivityResume)
        controller.pause().resume()
        assertSame(ad, ShadowDialog.getLatestDialog())

        UserTracker.makeAdsDisabled()
        AppConstants.showAdOnActivityResume = true
        controller.pause().resume()
        // With ads disabled the flag is still cleared, but no interstitial is shown.
        assertSame(ad, ShadowDialog.getLatestDialog())
        assertFalse(AppConstants.showAdOnActivityResume)
    }
}
