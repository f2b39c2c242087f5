/*
 * Drives the editor's data grid through its views and checks what reaches the stored chart, the
 * database summary and other tabs. Row 0 holds series headers and column 0 holds variable headers,
 * so the cell at (row, col) edits value row - 1 of series col - 1. The element just past the last
 * header is an add button. Each test starts from a new activity whose chart has one series of
 * three zeros.
 */
package com.lanneza.chartmakerpro

import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import com.lanneza.chartmakerpro.activities.MainActivity
import com.lanneza.chartmakerpro.utils.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DataTableTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        activity = launchWithNewChart(0)
    }

    /** The table element at (row, col); the line after the last variable holds only the add-variable button. */
    private fun element(row: Int, col: Int): ViewGroup =
        (activity.findViewById<LinearLayout>(R.id.dataTable).getChildAt(row) as LinearLayout).getChildAt(col) as ViewGroup

    private fun type(row: Int, col: Int, text: String) = element(row, col).findViewById<EditText>(R.id.dataCellEditable).setText(text)

    /**
     * One list per series; the !! fail the test when the stored chart lacks series or data.
     */
    private fun storedValues() = activity.storedChart().series!!.map { it.data!!.toList() }

    private fun editHeader(row: Int, col: Int, name: String?, button: Int) {
        element(row, col).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // A null name leaves the field untouched, as the remove cases need; row 0 opens the series
        // dialog and any other row opens the variable dialog.
        if (name != null) dialog.findViewById<EditText>(if (row == 0) R.id.seriesNameEdit else R.id.variableNameEdit).setText(name)
        dialog.findViewById<android.view.View>(button).performClick()
    }

    @Test
    fun typedValuesAreStoredWithZeroForNoNumberAndShownInThePreview() {
        type(2, 1, "12.5")
        assertEquals(listOf(listOf(0.0, 12.5, 0.0)), storedValues())
        // Text that is not a number stores 0.0, replacing the 12.5.
        type(2, 1, "-")
        assertEquals(listOf(listOf(0.0, 0.0, 0.0)), storedValues())
        type(3, 1, "7")
        activity.selectTab(2)
        assertEquals("Sales\n: 0.0, 0, 7.0", activity.chartPreviewFragment.chartView().text.toString())
    }

    @Test
    fun seriesHeaderRenamesAndRemovesSeriesAndLaterColumnsMoveLeft() {
        element(0, 2).performClick()
        editHeader(0, 1, "North", R.id.okButton)
        assertEquals("North", textOf(element(0, 1)))
        assertEquals("North", activity.storedChart().series!![0].name)
        editHeader(0, 2, "", R.id.okButton)
        // A blank name is shown as the numbered default.
        assertEquals("Series 2", textOf(element(0, 2)))

        editHeader(0, 1, null, R.id.removeButton)
        assertEquals(1, activity.storedChart().series!!.size)
        // The remaining series had a blank name, so it now shows as Series 1, and column 1 writes
        // to it.
        assertEquals("Series 1", textOf(element(0, 1)))
        type(1, 1, "5")
        assertEquals(listOf(listOf(5.0, 0.0, 0.0)), storedValues())
    }

    @Test
    fun rowHeaderRenamesAndRemovesVariablesAndLaterRowsMoveUp() {
        editHeader(1, 0, "Jan", R.id.okButton)
        assertEquals("Jan", textOf(element(1, 0)))
        assertEquals("Jan", activity.storedChart().categories!![0])
        type(2, 1, "4")

        editHeader(1, 0, null, R.id.removeButton)
        // Removing variable 1 drops its name and its value in every series, so the 4 typed at row
        // 2 moves to index 0.
        assertEquals(listOf("", ""), activity.storedChart().categories!!.toList())
        assertEquals(listOf(listOf(4.0, 0.0)), storedValues())
        assertEquals("Variable 1", textOf(element(1, 0)))
        val odd = (element(1, 1).background as ColorDrawable).color
        // The row that moved up takes the colour of its new position.
        assertEquals(0xFFF1F8E9.toInt(), odd)
        type(2, 1, "9")
        // Row 2 now edits index 1, so cell edits follow the new positions.
        assertEquals(listOf(listOf(4.0, 9.0)), storedValues())
    }

    @Test
    fun addButtonsAppendASeriesAndAVariableOfZeros() {
        element(0, 2).performClick()
        assertEquals("Series 2", textOf(element(0, 2)))
        // Before this click row 4 is the add-variable line; after it, row 4 is the new fourth
        // variable.
        element(4, 0).performClick()
        assertEquals("Variable 4", textOf(element(4, 0)))
        assertEquals(listOf(listOf(0.0, 0.0, 0.0, 0.0), listOf(0.0, 0.0, 0.0, 0.0)), storedValues())
        assertTrue(element(4, 2).findViewById<EditText>(R.id.dataCellEditable) != null)
        val info = DatabaseHelper.getInstance(activity).getChartInfosOrderedByLastOpen().single()
        assertEquals(listOf(2, 4), listOf(info.dataSetCount, info.variableCount))
        activity.selectTab(1)
        assertEquals("Series 1 Series 2", textOf(activity.findViewById(R.id.styleSeriesContainer)))
    }
}
