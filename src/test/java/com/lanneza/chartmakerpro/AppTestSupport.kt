/*
 * Holds helpers shared by the tests: resetting static state, launching MainActivity, switching
 * editor tabs and reading the charts list by laying it out by hand and collecting its text.
 * savePng renders an already laid-out view to a file.
 */
package com.lanneza.chartmakerpro

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.lanneza.chartmakerpro.activities.MainActivity
import com.lanneza.chartmakerpro.fragments.ChartPreviewFragment
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.google.android.material.tabs.TabLayout
import com.lanneza.chartmakerpro.utils.AppConstants
import com.lanneza.chartmakerpro.utils.ChartAccessor
import com.lanneza.chartmakerpro.utils.DatabaseHelper
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Static state outlives one test in Robolectric's sandbox: each test starts from a fresh app. */
fun resetAppState() {
    // Clears DatabaseHelper's static instance field by reflection, closing the old helper first,
    // so the next getInstance starts a fresh one.
    val instance = DatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (instance.get(null) as DatabaseHelper?)?.close()
    instance.set(null, null)
    AppConstants.showAdOnActivityResume = false
    BillingClient.setPaidForTest(MainActivity.REMOVE_ADS_PRODUCT_ID, false)
}

/**
 * setup() takes the activity through create, start and resume, so onResume has already filled the
 * list.
 */
fun launchMainActivity(): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java).setup()

fun idle() = ShadowLooper.idleMainLooper()

fun MainActivity.selectTab(position: Int) {
    findViewById<TabLayout>(R.id.editorTabs).getTabAt(position)!!.select()
    // Runs posted main-thread work so the page switch has settled before the test reads views.
    idle()
}

/** A fresh app with a new bar chart "Sales" open on the editor's tab [position]. */
fun launchWithNewChart(position: Int): MainActivity {
    resetAppState()
    val activity = launchMainActivity().get()
    activity.createChart("Sales", AAChartType.Column)
    activity.selectTab(position)
    return activity
}

/** The list's rows, top first, laid out afresh. */
fun layOut(list: RecyclerView): List<View> {
    // RecyclerView creates rows only when measured and laid out; a 1080 px width and up to 4000 px
    // of height give it room without a window. Only rows that fit in that height are returned.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
    list.layout(0, 0, 1080, 4000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The open chart as the database holds it. */
fun MainActivity.storedChart() = DatabaseHelper.getInstance(this).getChartById(ChartAccessor.currentChartId)

fun MainActivity.listRows(): List<View> = layOut(findViewById(R.id.chartsList))

fun MainActivity.listTexts(): List<String> = listRows().map { textOf(it) }

fun MainActivity.listRow(containing: String): View = listRows().first { textOf(it).contains(containing) }

fun ChartPreviewFragment.chartView(): AAChartView = requireView().findViewById(R.id.chartPreview)

/**
 * Walks the views depth-first and skips empty texts: a row with TextViews "Sales" and "Column"
 * gives "Sales Column".
 */
fun textOf(view: View): String = when (view) {
    is android.widget.TextView -> view.text.toString()
    is android.view.ViewGroup -> (0 until view.childCount).map { textOf(view.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString(" ")
    else -> ""
}

fun savePng(view: View, name: String): File {
    // The view must already have a non-zero size, since createBitmap rejects a zero width or
    // height.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val file = File("target", name)
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}
