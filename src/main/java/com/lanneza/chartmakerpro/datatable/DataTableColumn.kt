/*
 * Series header cell of the data table. It shows the column's name, or a default numbered from
 * colIndex when the name is null or empty, and a tap opens the fragment's series edit dialog with
 * the current indices and name.
 */
package com.lanneza.chartmakerpro.datatable

import android.widget.LinearLayout
import android.widget.TextView
import com.lanneza.chartmakerpro.R

class DataTableColumn(
    mColIndex: Int,
    mRowIndex: Int,
     var name: String?,
    container: LinearLayout,
    private val dataTableFragment: DataTableFragment?
):DataTableElement(mColIndex, mRowIndex, container) {

    private var seriesNameTextView: TextView = container.findViewById(R.id.seriesNameTv)

    init {
        setSeriesText()

        container.setOnClickListener() {
            dataTableFragment?.openEditSeriesDialog(rowIndex, colIndex, name)
        }
    }

    fun setSeriesText() {
        var seriesNameDisplay = name
        if (name==null || name!!.length==0){
            seriesNameDisplay = seriesNameTextView.context.getString(R.string.default_group_name_with_no, colIndex)
        }
        seriesNameTextView.text = seriesNameDisplay
    }
}
