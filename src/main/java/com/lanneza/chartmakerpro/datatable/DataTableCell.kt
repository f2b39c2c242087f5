/*
 * Binds one numeric data-table cell to its EditText and reports every edit to the fragment through
 * updateChartDataCell. It uses rowIndex and colIndex as they are at edit time, so a cell moved by
 * setNewIndices writes to its new position. When the field gains focus, a zero or unparsable entry
 * is cleared for typing; when it loses focus while empty, "0" is put back.
 */
package com.lanneza.chartmakerpro.datatable

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanneza.chartmakerpro.R

class DataTableCell(mColIndex: Int, mRowIndex: Int, container: ConstraintLayout, val value: Any, var dataTableFragment: DataTableFragment?): DataTableElement(
    colIndex = mColIndex, rowIndex = mRowIndex, container = container) {
    val valueEditable: EditText = container.findViewById(R.id.dataCellEditable)
    init {
        // Whole-number doubles print without a fraction, so 3.0 shows as "3"; 2.5 and values that
        // are not Double use their default string.
        if (value is Double && value.toInt().toDouble() == value) {
            valueEditable.setText("${value.toInt()}")
        } else {
            valueEditable.setText("$value")
        }
        // The listener is added after the initial setText, so filling in the starting value does
        // not report a change back to the fragment.
        valueEditable.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

                s?.let{
                    try {
                        val newData = s.toString().toDoubleOrNull()
                        dataTableFragment?.updateChartDataCell(rowIndex, colIndex, newData?: 0)
                    } catch(e:Exception){
                        dataTableFragment?.updateChartDataCell(rowIndex, colIndex, 0)
                    }
                }
            }
        })


        valueEditable.onFocusChangeListener = View.OnFocusChangeListener { _, isFocused ->
            if (isFocused) {
                if(valueEditable.text != null && valueEditable.text.toString().length>0 ){
                    val value = valueEditable.text.toString().toDoubleOrNull()
                    if( value==0.toDouble() || value==null){
                        valueEditable.text = Editable.Factory.getInstance().newEditable("")
                    }
                }
            } else {
                if(valueEditable.text == null || valueEditable.text.toString().length == 0 ){
                    valueEditable.text = Editable.Factory.getInstance().newEditable("0")
                }
            }
        }
    }
}
