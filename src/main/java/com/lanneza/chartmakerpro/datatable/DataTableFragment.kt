/*
 * Keeps a grid of views in step with the open chart's model. rebuildTable builds it from scratch;
 * after that each add, edit or remove changes the model arrays and the matching views together,
 * then saves through ChartAccessor. Positions tie the two: table child r is row r (0 the header,
 * the last one the add-variable line), and child c of a line is column c (0 the row header or
 * corner, the add-series button after the last column). Elements carry their 1-based indices, so
 * after a removal the later ones are renumbered with setNewIndices.
 */
package com.lanneza.chartmakerpro.datatable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.lanneza.chartmakerpro.R
import com.lanneza.chartmakerpro.activities.MainActivity
import com.lanneza.chartmakerpro.dialogs.EditSeriesDialog
import com.lanneza.chartmakerpro.dialogs.EditVariableDialog
import com.lanneza.chartmakerpro.utils.ChartAccessor
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement

/**
 * Shows the open chart as a grid. Row 0 and column 0 are headers: cell (row r, col c) is
 * series[c-1].data[r-1], column c is series c-1 and row r is variable r-1. Each table row is one
 * horizontal line of the table layout; the line after the last variable holds the add-variable button.
 */
class DataTableFragment : Fragment() {

    private lateinit var table: LinearLayout
    private val columns = ArrayList<DataTableColumn>()
    private val rows = ArrayList<DataTableRow>()
    // cells[r-1][c-1] is the cell at row r, column c.
    private val cells = ArrayList<ArrayList<DataTableCell>>()

    /**
     * Every read goes to ChartAccessor's cached model, so changes made here reach the other editor
     * pages and are written by saveActiveChart.
     */
    private val chartModel: AAChartModel get() = ChartAccessor.getChartModel(requireContext())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_data_table, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        table = view.findViewById(R.id.dataTable)
        // Without an open chart the table stays empty; openChart calls rebuildTable later.
        if (ChartAccessor.currentChartId != -1) rebuildTable()
    }

    fun rebuildTable() {
        table.removeAllViews()
        columns.clear()
        rows.clear()
        cells.clear()
        val series = chartModel.series.orEmpty()

        val header = LinearLayout(requireContext()).also { table.addView(it) }
        // The corner at (0,0) reuses the add-button layout with no text or handler set, so column
        // headers start at child index 1, like cells.
        object : DataTableElement(0, 0, inflate(R.layout.data_table_add_button, header)) {}
        series.forEachIndexed { i, element -> addColumn(i + 1, element.name) }
        addButton(header, R.string.add_series, series.size + 1, 0) { addSeries() }

        chartModel.categories.orEmpty().forEachIndexed { j, name ->
            addRow(j + 1, name)
            // A series with fewer values than categories shows 0 for the missing ones: data [5]
            // over three variables gives 5, 0, 0.
            series.forEachIndexed { i, element -> addCell(j + 1, i + 1, element.data?.getOrNull(j) ?: 0) }
        }
        val footer = LinearLayout(requireContext()).also { table.addView(it) }
        addButton(footer, R.string.add_variable, 0, rows.size + 1) { addVariable() }
    }

    private fun line(row: Int) = table.getChildAt(row) as LinearLayout

    /**
     * Index -1 appends, and any other index inserts, which keeps a new column before the
     * add-series button. With two series the header holds corner, 1, 2 and the button;
     * addColumn(3) inserts at 3 and the button moves to 4.
     */
    private fun inflate(layout: Int, line: LinearLayout, index: Int = -1): ViewGroup {
        val view = layoutInflater.inflate(layout, line, false) as ViewGroup
        line.addView(view, index)
        return view
    }

    private fun addButton(line: LinearLayout, text: Int, col: Int, row: Int, onAdd: () -> Unit) {
        val container = inflate(R.layout.data_table_add_button, line)
        container.findViewById<TextView>(R.id.addButtonText).setText(text)
        DataTableAddButton(col, row, container, onAdd)
    }

    private fun addColumn(col: Int, name: String?) {
        columns.add(DataTableColumn(col, 0, name, inflate(R.layout.data_table_column, line(0), col) as LinearLayout, this))
    }

    private fun addRow(row: Int, name: String?) {
        val line = LinearLayout(requireContext())
        // Inserting at index row keeps the line before the footer; cells gets an empty list so it
        // stays parallel to rows.
        table.addView(line, row)
        rows.add(DataTableRow(0, row, inflate(R.layout.data_table_row, line) as ConstraintLayout, name, this))
        cells.add(ArrayList())
    }

    private fun addCell(row: Int, col: Int, value: Any) {
        cells[row - 1].add(DataTableCell(col, row, inflate(R.layout.data_table_cell, line(row), col) as ConstraintLayout, value, this))
    }

    private fun addSeries() {
        val variableCount = chartModel.categories.orEmpty().size
        // The new series gets one 0 per variable, so its data length matches categories;
        // addVariable keeps the same rule by adding a 0 to every series.
        chartModel.series = (chartModel.series ?: arrayOf()) + AASeriesElement().apply { data = Array(variableCount) { 0 } }
        val col = columns.size + 1
        addColumn(col, null)
        for (row in 1..variableCount) addCell(row, col, 0)
        ChartAccessor.saveActiveChart(requireContext())
    }

    private fun addVariable() {
        chartModel.categories = (chartModel.categories ?: arrayOf()) + ""
        chartModel.series?.forEach { it.data = (it.data ?: arrayOf()) + 0 }
        val row = rows.size + 1
        addRow(row, null)
        for (col in 1..columns.size) addCell(row, col, 0)
        ChartAccessor.saveActiveChart(requireContext())
    }

    /**
     * row and col are 1-based table indices, so each is lowered by one for the model.
     */
    fun updateChartDataCell(row: Int, col: Int, value: Number) {
        chartModel.series!![col - 1].data!![row - 1] = value
        ChartAccessor.saveActiveChart(requireContext())
    }

    /**
     * Argument order follows each constructor: column first for a series, row first for a
     * variable.
     */
    fun openEditSeriesDialog(row: Int, col: Int, name: String?) {
        EditSeriesDialog(activity as MainActivity, this, col, row, name).show()
    }

    fun openEditVariableDialog(row: Int, col: Int, name: String?) {
        EditVariableDialog(activity as MainActivity, this, row, col, name).show()
    }

    fun updateSeriesName(col: Int, name: String?) {
        chartModel.series!![col - 1].name = name
        columns[col - 1].name = name
        columns[col - 1].setSeriesText()
        ChartAccessor.saveActiveChart(requireContext())
    }

    fun updateVariableName(row: Int, name: String?) {
        // categories hold no null, so a cleared name is stored as "", while the row header keeps
        // null.
        chartModel.categories!![row - 1] = name ?: ""
        rows[row - 1].variableName = name
        rows[row - 1].setVariableText()
        ChartAccessor.saveActiveChart(requireContext())
    }

    /** Removes series col-1 with its values and colour; the columns after it move one place left. */
    fun removeSeries(col: Int) {
        chartModel.series = chartModel.series!!.without(col - 1)
        // Colours follow series except in a pie chart, where they follow variables and
        // removeVariable trims them.
        if (chartModel.chartType != AAChartType.Pie) chartModel.colorsTheme = chartModel.colorsTheme?.without(col - 1)
        for (row in 0..rows.size) line(row).removeViewAt(col)
        columns.removeAt(col - 1)
        cells.forEach { it.removeAt(col - 1) }
        // Example: removing col 2 of 4 leaves three columns; list indices 1 and 2 are renumbered
        // as columns 2 and 3, together with their cells.
        for (i in col - 1 until columns.size) {
            columns[i].setNewIndices(i + 1, 0)
            cells.forEachIndexed { j, line -> line[i].setNewIndices(i + 1, j + 1) }
        }
        ChartAccessor.saveActiveChart(requireContext())
    }

    /** Removes variable row-1 from every series (and its pie colour); the rows after it move up. */
    fun removeVariable(row: Int) {
        chartModel.categories = chartModel.categories!!.without(row - 1)
        chartModel.series?.forEach { it.data = it.data?.without(row - 1) }
        if (chartModel.chartType == AAChartType.Pie) chartModel.colorsTheme = chartModel.colorsTheme?.without(row - 1)
        // Table child row is that variable's line; the lines after it, the footer included, move
        // up one.
        table.removeViewAt(row)
        rows.removeAt(row - 1)
        cells.removeAt(row - 1)
        for (j in row - 1 until rows.size) {
            rows[j].setNewIndices(0, j + 1)
            cells[j].forEachIndexed { i, cell -> cell.setNewIndices(i + 1, j + 1) }
        }
        ChartAccessor.saveActiveChart(requireContext())
    }

    /**
     * Returns a copy without the element at index; an index outside the array gives a copy of all
     * elements. reified lets toTypedArray build an Array<T>.
     */
    private inline fun <reified T> Array<T>.without(index: Int): Array<T> = filterIndexed { i, _ -> i != index }.toTypedArray()
}
