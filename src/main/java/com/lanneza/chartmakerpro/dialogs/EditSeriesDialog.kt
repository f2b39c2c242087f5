/*
 * Renames or removes the data table column at colIndex. The field starts filled with the current
 * series name, or is empty when that name is null. Remove and OK pass colIndex to the fragment and
 * close the dialog, while Cancel only closes it. When no fragment is supplied, both buttons just
 * close the dialog.
 */
package com.lanneza.chartmakerpro.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.EditText
import com.lanneza.chartmakerpro.R
import com.lanneza.chartmakerpro.activities.MainActivity
import com.lanneza.chartmakerpro.datatable.DataTableFragment
import com.google.android.material.button.MaterialButton

class EditSeriesDialog(
    private val mainActivity: MainActivity,
    private val dataTableFragment: DataTableFragment?,
    var colIndex: Int,
    var rowIndex: Int,
    var seriesName: String?
) : Dialog(mainActivity) {

    private lateinit var seriesNameEdit: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_edit_series)
        ownerActivity = mainActivity
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        seriesNameEdit = findViewById(R.id.seriesNameEdit)

        seriesNameEdit.setText(seriesName ?: "")

        findViewById<MaterialButton>(R.id.removeButton).setOnClickListener {
            // Removal happens at once, with no extra confirmation step.
            dataTableFragment?.removeSeries(colIndex)
            dismiss()
        }
        findViewById<MaterialButton>(R.id.cancelButton).setOnClickListener {
            dismiss()
        }
        findViewById<MaterialButton>(R.id.okButton).setOnClickListener {
            // The name is sent as typed, so an empty field sends an empty string rather than
            // keeping the old name.
            dataTableFragment?.updateSeriesName(colIndex, seriesNameEdit.text?.toString())
            dismiss()
        }
    }
}
