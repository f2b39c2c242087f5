/*
 * Each test starts from a reset app and stores a column chart with categories "Jan" and "", a
 * series "North" holding 1 and 2, and a second series with no name or data. It then opens that
 * chart by setting currentChartId. The tests check ChartAccessor's fallbacks for names, data,
 * colours and title style, and that changing the id drops the cached model.
 */
package com.lanneza.chartmakerpro

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.lanneza.chartmakerpro.utils.ChartAccessor
import com.lanneza.chartmakerpro.utils.DatabaseHelper
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChartAccessorTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        resetAppState()
        val chartModel = AAChartModel()
        chartModel.title = "Sales"
        chartModel.chartType = AAChartType.Column
        chartModel.categories = arrayOf("Jan", "")
        chartModel.series = arrayOf(AASeriesElement().apply { name = "North"; data = arrayOf(1, 2) }, AASeriesElement())
        DatabaseHelper.getInstance(context).createChart(chartModel)
        // Setting the id clears any cached model, so the first getChartModel reads this chart from
        // the database.
        ChartAccessor.currentChartId = DatabaseHelper.getInstance(context).getLastCreatedChartId()
    }

    @Test
    fun seriesNamesAndDataFollowTheModelConvention() {
        assertEquals("North", ChartAccessor.getChartModelSeriesNameByIndex(context, 0))
        assertEquals("Series 2", ChartAccessor.getChartModelSeriesNameByIndex(context, 1))
        assertEquals(0, ChartAccessor.getChartModelSeriesDataByIndex(context, 1).size)
        // Index 5 is past both series and still gives an empty array, not an error.
        assertEquals(0, ChartAccessor.getChartModelSeriesDataByIndex(context, 5).size)

        // Changes only the cached model; from here names come from categories, and "" falls back
        // to the numbered variable name.
        ChartAccessor.getChartModel(context).chartType = AAChartType.Pie
        assertEquals("Jan", ChartAccessor.getChartModelSeriesNameByIndex(context, 0))
        assertEquals("Variable 2", ChartAccessor.getChartModelSeriesNameByIndex(context, 1))
    }

    @Test
    fun settingALaterSeriesColourKeepsTheColoursShownBeforeIt() {
        // colorsTheme is unset, so these are the default colours for series 0 and 1.
        val shown = (0..1).map { ChartAccessor.getChartSeriesColor(context, it) }
        // Setting index 2 grows the array to three entries and fills 0 and 1 with the colours
        // shown before.
        ChartAccessor.setChartSeriesColor(context, 2, "#123456")
        assertArrayEquals((shown + "#123456").toTypedArray(), ChartAccessor.getChartModel(context).colorsTheme)
        // The size stays max(1, 3) = 3, and only entry 0 changes.
        ChartAccessor.setChartSeriesColor(context, 0, "#abcdef")
        assertEquals(listOf("#abcdef", shown[1], "#123456"), ChartAccessor.getChartModel(context).colorsTheme!!.toList())
    }

    @Test
    fun titleIsHiddenOnlyByAFontSizeOfZero() {
        assertTrue(ChartAccessor.getTitleVisibility(context))
        assertEquals("#000000", ChartAccessor.getChartModelTitleColor(context))
        ChartAccessor.initTitleStyleIfNull(context)
        ChartAccessor.getChartModel(context).titleStyle!!.color("#ff0000").fontSize(0f)
        // The second call leaves the existing style alone, so the red colour and size 0 survive.
        ChartAccessor.initTitleStyleIfNull(context)
        assertFalse(ChartAccessor.getTitleVisibility(context))
        assertEquals("#ff0000", ChartAccessor.getChartModelTitleColor(context))
    }

    @Test
    fun theModelIsSavedAndReadAgainWhenAnotherChartOpens() {
        val model = ChartAccessor.getChartModel(context)
        model.title = "Renamed"
        ChartAccessor.saveActiveChart(context)
        // Reassigning the same id still clears the cache, so the next read is a new instance
        // loaded from the database.
        ChartAccessor.currentChartId = ChartAccessor.currentChartId
        assertNotSame(model, ChartAccessor.getChartModel(context))
        assertEquals("Renamed", ChartAccessor.getChartModel(context).title)
        assertEquals("Renamed", DatabaseHelper.getInstance(context).getChartInfosOrderedByLastOpen().single().chartName)
    }
}
