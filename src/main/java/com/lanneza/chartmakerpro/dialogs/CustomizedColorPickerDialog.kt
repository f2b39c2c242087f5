package com.lanneza.chartmakerpro.dialogs

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog

/**
 * The one colour picker that SettingsFragment shares between its colour rows; MainActivity asks it
 * whether it is showing.
 */
class CustomizedColorPickerDialog : ColorPickerDialog()
