/*
 * A dialog showing a header, an editable text field and Cancel and OK buttons, configured from
 * constructor arguments applied in onCreate. Results go to an optional listener attached through
 * the chainable setDialogListener. OK passes the field's text to textSubmitted and then dismisses;
 * Cancel only dismisses. The overridden dismiss notifies the listener, so OK yields textSubmitted
 * followed by dismissed.
 */
package com.lanneza.chartmakerpro.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import com.lanneza.chartmakerpro.R
import com.lanneza.chartmakerpro.activities.MainActivity
import com.lanneza.chartmakerpro.utils.ScreenUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

class SimpleEditTextDialog(
    private val mainActivity: MainActivity,
    private val headerText: String,
    private val inputType: Int = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS,
    private val hintText: String = "",
    private val editTextWidthInDp: Float? = null,
    private val gravity: Int? = null
) : Dialog(mainActivity) {

    /**
     * Stays null until setDialogListener is called; the safe calls then make both buttons just
     * close the dialog.
     */
    private var editTextDialogListener: EditTextDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_simple_edittext)
        ownerActivity = mainActivity
        // Stretches the dialog window to full width while its height wraps the content.
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        val headerTextView = findViewById<MaterialTextView>(R.id.header)
        headerTextView.text = headerText

        val editText = findViewById<EditText>(R.id.editText)
        editText.hint = hintText

        editText.inputType = inputType

        // The layout's width is kept unless a dp width is given; ScreenUtils converts it to pixels
        // and toInt truncates any fraction.
        if (editTextWidthInDp != null) {
            val params: ViewGroup.LayoutParams = editText.layoutParams
            params.width = ScreenUtils.convertDpToPixel(editTextWidthInDp, editText.context).toInt()
            editText.layoutParams = params
        }

        if (gravity != null) {
            editText.gravity = gravity
        }

        val cancelButton = findViewById<MaterialButton>(R.id.cancelButton)
        cancelButton.setOnClickListener { dismiss() }

        val okButton = findViewById<MaterialButton>(R.id.okButton)
        okButton.setOnClickListener {
            val editText: EditText = findViewById(R.id.editText)
            if (editText.text == null) {
                editTextDialogListener?.textSubmitted(null)
            } else {
                // The text is passed unchanged, so it may be empty and is not trimmed.
                editTextDialogListener?.textSubmitted(editText.text.toString())
            }
            dismiss()
        }
    }

    /**
     * Also runs for back presses and other dismissals, calling dismissed after the window closes.
     */
    override fun dismiss() {
        super.dismiss()
        editTextDialogListener?.dismissed()
    }

    /**
     * Returns this so it can be chained between construction and show().
     */
    fun setDialogListener(editTextDialogListener: EditTextDialogListener): SimpleEditTextDialog {
        this.editTextDialogListener = editTextDialogListener
        return this
    }

    interface EditTextDialogListener {
        fun textSubmitted(text: String?)
        fun dismissed()
    }
}
