// Stand-in for the colour picker library (not served by the registry here): told the picked colour.
package me.jfenn.colorpickerdialog.interfaces

fun interface OnColorPickedListener<T> {
    fun onColorPicked(picker: T?, color: Int)
}
