// Stand-in for the colour picker library's dialog (not served by the registry here): shows the
// pickers it was given under a preview of the colour; OK hands the colour to the listener.
package me.jfenn.colorpickerdialog.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener
import me.jfenn.colorpickerdialog.views.picker.PickerView

open class ColorPickerDialog : DialogFragment() {

    private var alphaEnabled = true
    private var title: String? = null
    private var cornerRadius = 0f
    private var pickers: List<Class<out PickerView>> = emptyList()
    private var listener: OnColorPickedListener<ColorPickerDialog>? = null
    private var color = Color.BLACK

    fun withAlphaEnabled(alphaEnabled: Boolean) = apply { this.alphaEnabled = alphaEnabled }

    fun withTitle(title: String) = apply { this.title = title }

    fun withCornerRadius(cornerRadius: Float) = apply { this.cornerRadius = cornerRadius }

    fun withTheme(theme: Int) = apply { setStyle(STYLE_NORMAL, theme) }

    fun withPickers(vararg pickers: Class<out PickerView>) = apply { this.pickers = pickers.toList() }

    fun withListener(listener: OnColorPickedListener<ColorPickerDialog>) = apply { this.listener = listener }

    fun withColor(color: Int) = apply { this.color = color }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val density = context.resources.displayMetrics.density
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding((16 * density).toInt(), 0, (16 * density).toInt(), 0)
        val preview = View(context)
        preview.setBackgroundColor(color)
        content.addView(preview, ViewGroup.LayoutParams.MATCH_PARENT, (40 * density).toInt())
        // Stacks every picker in one scrolling column under the preview, unlike the library, which
        // shows each picker on its own tab.
        for (pickerClass in pickers) {
            val picker = pickerClass.getConstructor(android.content.Context::class.java).newInstance(context)
            picker.color = color
            picker.onColorPicked = { picked ->
                color = if (alphaEnabled) picked else picked or 0xFF000000.toInt()
                preview.setBackgroundColor(color)
            }
            content.addView(picker)
        }
        val scroll = ScrollView(context)
        scroll.addView(content)
        val dialog = AlertDialog.Builder(context, theme)
            .setTitle(title)
            .setView(scroll)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onColorPicked(this, color) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.window?.setBackgroundDrawable(GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = this@ColorPickerDialog.cornerRadius * density
        })
        return dialog
    }
}
