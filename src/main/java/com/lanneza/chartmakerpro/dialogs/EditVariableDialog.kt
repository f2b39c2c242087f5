/*
 * Renames or removes the data table row at rowIndex, mirroring the series dialog but for
 * variables. The field starts with the given variable name. OK sends the edited text and Remove
 * drops the row, each through the optional fragment, and every button then closes the dialog. When
 * the fragment is null, nothing is changed.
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

class EditVariableDialog(
    private val mainActivity: MainActivity,
    private val dataTableFragment: DataTableFragment?,
    private val rowIndex: Int,
    private val colIndex: Int,
    private val variableName: String?,
) : Dialog(mainActivity) {

    private lateinit var variableNameEdit: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_edit_variable)
        ownerActivity = mainActivity
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        variableNameEdit = findViewById(R.id.variableNameEdit)

        // The name is placed as given, so the user edits the current value instead of retyping it.
        variableNameEdit.setText(variableName)

        findViewById<MaterialButton>(R.id.removeButton).setOnClickListener {
            // The row is removed at once, with no confirmation, and then the dialog closes.
            dataTableFragment?.removeVariable(rowIndex)
            dismiss()
        }
        findViewById<MaterialButton>(R.id.cancelButton).setOnClickListener {
            dismiss()
        }
        findViewById<MaterialButton>(R.id.okButton).setOnClickListener {
            // The text is passed unvalidated, so an empty field reaches updateVariableName as an
            // empty string.
            dataTableFragment?.updateVariableName(rowIndex, variableNameEdit.text?.toString())
            dismiss()
        }
    }
}
