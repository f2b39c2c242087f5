/*
 * Switches one screen between the charts list and one chart's editor, keyed on
 * ChartAccessor.currentChartId, where -1 means the list. openChart and closeChart flip the two
 * containers' visibility and refresh what becomes visible. The three editor fragments are created
 * once and after that are only shown or hidden by showEditorPage. The list adapter and the dialogs
 * call back into the public methods to create, open, copy or remove charts and to buy ad removal,
 * and permission results go on to the preview fragment.
 */
package com.lanneza.chartmakerpro.activities

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.lanneza.chartmakerpro.R
import com.lanneza.chartmakerpro.adapters.ChartsListAdapter
import com.lanneza.chartmakerpro.data.ChartInfo
import com.lanneza.chartmakerpro.datatable.DataTableFragment
import com.lanneza.chartmakerpro.dialogs.ChartActionDialog
import com.lanneza.chartmakerpro.dialogs.CreateEditChartDialog
import com.lanneza.chartmakerpro.fragments.ChartPreviewFragment
import com.lanneza.chartmakerpro.fragments.SettingsFragment
import com.lanneza.chartmakerpro.utils.AppConstants
import com.lanneza.chartmakerpro.utils.ChartAccessor
import com.lanneza.chartmakerpro.utils.DatabaseHelper
import com.lanneza.chartmakerpro.utils.UserTracker
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.tabs.TabLayout

/**
 * Shows the charts list, or the open chart's editor: its data table, style settings and preview,
 * one at a time, picked with the tabs. Back from the editor returns to the list.
 */
class MainActivity : AppCompatActivity() {

    companion object {
        const val REMOVE_ADS_PRODUCT_ID = "remove_ads"
        private const val NEW_CHART_VARIABLE_COUNT = 3
        /**
         * Request codes matched in onRequestPermissionsResult to choose between saving and sharing
         * the screenshot.
         */
        private const val REQUEST_SAVE_SCREENSHOT = 800
        private const val REQUEST_SHARE_SCREENSHOT = 801
    }

    private lateinit var chartsListAdapter: ChartsListAdapter
    private lateinit var editorTabs: TabLayout
    lateinit var dataTableFragment: DataTableFragment
    lateinit var settingsFragment: SettingsFragment
    lateinit var chartPreviewFragment: ChartPreviewFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))

        UserTracker.initialize(this)
        // Only a fresh start counts as a session, so recreation keeps the count; the list shows
        // its rate-us row from the second session on.
        if (savedInstanceState == null) UserTracker.increaseAndGetSessionCount()

        chartsListAdapter = ChartsListAdapter(this)
        val chartsList = findViewById<RecyclerView>(R.id.chartsList)
        chartsList.layoutManager = LinearLayoutManager(this)
        chartsList.adapter = chartsListAdapter

        val fragmentManager = supportFragmentManager
        // Each page is looked up by tag first, because after recreation the fragment manager has
        // already restored it and a new instance here would be a second, unattached copy. Only a
        // fresh start adds them, all three into one container.
        dataTableFragment = fragmentManager.findFragmentByTag("dataTable") as? DataTableFragment ?: DataTableFragment()
        settingsFragment = fragmentManager.findFragmentByTag("settings") as? SettingsFragment ?: SettingsFragment()
        chartPreviewFragment = fragmentManager.findFragmentByTag("preview") as? ChartPreviewFragment ?: ChartPreviewFragment()
        if (savedInstanceState == null) {
            // commitNow applies the adds before returning, so showEditorPage below can show and
            // hide them in the same pass.
            fragmentManager.beginTransaction()
                .add(R.id.editorFragmentContainer, dataTableFragment, "dataTable")
                .add(R.id.editorFragmentContainer, settingsFragment, "settings")
                .add(R.id.editorFragmentContainer, chartPreviewFragment, "preview")
                .commitNow()
        }

        editorTabs = findViewById(R.id.editorTabs)
        // Tab order must match the pages list in showEditorPage, because the tab position is used
        // as the page index.
        for (title in intArrayOf(R.string.data_table, R.string.style, R.string.preview)) {
            editorTabs.addTab(editorTabs.newTab().setText(title))
        }
        editorTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showEditorPage(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // A new start shows the list, which onResume fills.
        ChartAccessor.currentChartId = -1
        // With no chart open, this only shows the data table and hides the other two pages; the
        // refresh step returns early.
        showEditorPage(0)
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the ad is shown, so one pause of the full-screen preview
        // leads to at most one interstitial.
        if (AppConstants.showAdOnActivityResume) {
            AppConstants.showAdOnActivityResume = false
            if (!UserTracker.areAdsDisabled()) InterstitialAd(this).show()
        }
        // While the list is showing, each resume reads the charts again from the database; with a
        // chart open the hidden list is left as it is.
        if (ChartAccessor.currentChartId == -1) chartsListAdapter.refresh()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.actionNewChart) return super.onOptionsItemSelected(item)
        showCreateEditDialog()
        return true
    }

    override fun onBackPressed() {
        if (ChartAccessor.currentChartId != -1) closeChart() else super.onBackPressed()
    }

    /**
     * Shows exactly the page at position (0 data table, 1 style, 2 preview) and hides the other
     * two. The data table is never refreshed here: openChart rebuilds it, and its own edits change
     * it in place.
     */
    private fun showEditorPage(position: Int) {
        val pages = listOf<Fragment>(dataTableFragment, settingsFragment, chartPreviewFragment)
        val transaction = supportFragmentManager.beginTransaction()
        pages.forEachIndexed { i, page -> if (i == position) transaction.show(page) else transaction.hide(page) }
        transaction.commitNow()
        // Settings and preview show the latest data and style whenever they show.
        if (ChartAccessor.currentChartId == -1) return
        if (pages[position] == settingsFragment) settingsFragment.updateAllUI()
        if (pages[position] == chartPreviewFragment) chartPreviewFragment.drawChartModel()
    }

    fun showCreateEditDialog() {
        CreateEditChartDialog(this).show()
    }

    /** Stores a new chart named [name]: one series over a few unnamed variables, all values 0. */
    fun createChart(name: String, chartType: AAChartType) {
        val chartModel = AAChartModel()
        chartModel.title = name
        chartModel.chartType = chartType
        // Both arrays get NEW_CHART_VARIABLE_COUNT entries, so data[j] pairs with categories[j]:
        // three empty names over the values 0, 0, 0.
        chartModel.categories = Array(NEW_CHART_VARIABLE_COUNT) { "" }
        chartModel.series = arrayOf(AASeriesElement().apply { data = Array(NEW_CHART_VARIABLE_COUNT) { 0 } })
        val databaseHelper = DatabaseHelper.getInstance(this)
        databaseHelper.createChart(chartModel)
        openChart(databaseHelper.getLastCreatedChartId())
    }

    fun openChart(id: Int) {
        // Setting the id also drops ChartAccessor's cached model, so the refresh calls below read
        // this chart from the database.
        ChartAccessor.currentChartId = id
        // Saving stores the last-open time.
        ChartAccessor.saveActiveChart(this)
        findViewById<View>(R.id.chartsList).visibility = View.GONE
        findViewById<View>(R.id.editorContainer).visibility = View.VISIBLE
        // All three pages are refreshed here, not only the visible one, because showEditorPage
        // refreshes a page only when its tab is picked.
        dataTableFragment.rebuildTable()
        settingsFragment.updateAllUI()
        chartPreviewFragment.drawChartModel()
        // If another tab was selected, this runs showEditorPage(0); if tab 0 already was,
        // reselecting does nothing and the data table stays shown.
        editorTabs.getTabAt(0)?.select()
    }

    private fun closeChart() {
        // This also drops the cached model; the title goes back to the app name because
        // changeToolbarTitle may have changed it while the chart was open.
        ChartAccessor.currentChartId = -1
        changeToolbarTitle(getString(R.string.app_name))
        findViewById<View>(R.id.editorContainer).visibility = View.GONE
        findViewById<View>(R.id.chartsList).visibility = View.VISIBLE
        chartsListAdapter.refresh()
    }

    fun showChartActionDialog(chartInfo: ChartInfo) {
        ChartActionDialog(this, chartInfo.chartName).setOnChartActionListener(object : ChartActionDialog.OnChartActionListener {
            override fun chartCopied() {
                DatabaseHelper.getInstance(this@MainActivity).copyChart(chartInfo.id, this@MainActivity)
                chartsListAdapter.refresh()
            }

            override fun chartRemoved() {
                DatabaseHelper.getInstance(this@MainActivity).removeChart(chartInfo.id)
                // Removing the open chart goes through closeChart, which refreshes the list
                // itself, so refresh is called once either way.
                if (ChartAccessor.currentChartId == chartInfo.id) closeChart() else chartsListAdapter.refresh()
            }
        }).show()
    }

    fun changeToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    fun tryToPurchaseNoAds() {
        // Only a true result marks ads as disabled; on false nothing changes. The refresh then
        // drops the remove-ads row, which the adapter adds only while ads are not disabled.
        if (!BillingClient.launchBillingFlow(this, REMOVE_ADS_PRODUCT_ID)) return
        UserTracker.makeAdsDisabled()
        settingsFragment.removeBannerAd()
        chartsListAdapter.refresh()
    }

    fun isColorPickerAlreadyOpened() = settingsFragment.colorPickerDialog.isAdded

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Acts only when results came back and every permission was granted; a denial or an empty
        // result does nothing.
        if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) return
        when (requestCode) {
            REQUEST_SAVE_SCREENSHOT -> chartPreviewFragment.saveScreenshot()
            REQUEST_SHARE_SCREENSHOT -> chartPreviewFragment.shareScreenshot()
        }
    }
}
