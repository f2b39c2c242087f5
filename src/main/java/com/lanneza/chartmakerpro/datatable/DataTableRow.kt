/*
 * Variable header cell of the data table. It shows its name or a default numbered from rowIndex,
 * and a tap opens the fragment's variable edit dialog.
 */
package com.lanneza.chartmakerpro.datatable

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanneza.chartmakerpro.R

class DataTableRow(mColIndex: Int, mRowIndex: Int, container: ConstraintLayout, var variableName: String?, private val dataTableFragment: DataTableFragment?):DataTableElement(colIndex = mColIndex, rowIndex = mRowIndex,
    container = container) {

    private val variableNameTextView:TextView = container.findViewById(R.id.variableNameTextView)

    init {
        setVariableText()
        container.setOnClickListener{
            dataTableFragment?.openEditVariableDialog(rowIndex, colIndex, variableName)
        }
    }

    fun setVariableText(){
        // A local copy shadows the property, so the stored variableName stays null or empty while
        // the default is shown.
        var variableName = this.variableName
        if (this.variableName==null || this.variableName!!.length==0){
            variableName = variableNameTextView.context.getString(R.string.default_variable_name_with_no, rowIndex)
        }
        variableNameTextView.text = variableName
    }
}
