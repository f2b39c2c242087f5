// Stand-in for the colour picker library's picker views (not served by the registry here): small
// views, each of which yields a colour that the user picks on it.
package me.jfenn.colorpickerdialog.views.picker

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar

abstract class PickerView(context: Context) : LinearLayout(context) {
    /** Told each colour that the user picks on this view. */
    var onColorPicked: ((Int) -> Unit)? = null

    /** The colour this view shows; setting it moves its controls. */
    abstract var color: Int
}

class PresetPickerView(context: Context) : PickerView(context) {
    override var color: Int = Color.BLACK

    init {
        for (preset in PRESETS) {
            val swatch = View(context)
            swatch.setBackgroundColor(preset)
            swatch.setOnClickListener {
                color = preset
                onColorPicked?.invoke(preset)
            }
            addView(swatch, LayoutParams(0, (40 * resources.displayMetrics.density).toInt(), 1f))
        }
    }

    companion object {
        val PRESETS = intArrayOf(
            Color.BLACK, Color.GRAY, Color.RED, 0xFFFF9800.toInt(), Color.YELLOW, Color.GREEN, Color.BLUE, 0xFF9C27B0.toInt()
        )
    }
}

/** One seek bar per channel; [toColor] and [fromColor] convert between the bars' values and a colour. */
abstract class ChannelsPickerView(
    context: Context,
    maxima: IntArray,
    private val toColor: (IntArray) -> Int,
    private val fromColor: (Int) -> IntArray
) : PickerView(context) {

    private val bars = maxima.map { max -> SeekBar(context).also { it.max = max } }

    init {
        orientation = VERTICAL
        for (bar in bars) {
            addView(bar)
            bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (fromUser) onColorPicked?.invoke(color)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        }
    }

    override var color: Int
        get() = toColor(IntArray(bars.size) { bars[it].progress })
        set(value) = fromColor(value).forEachIndexed { i, channel -> bars[i].progress = channel }
}

class RGBPickerView(context: Context) : ChannelsPickerView(
    context, intArrayOf(255, 255, 255),
    { Color.rgb(it[0], it[1], it[2]) },
    { intArrayOf(Color.red(it), Color.green(it), Color.blue(it)) }
)

class HSVPickerView(context: Context) : ChannelsPickerView(
    context, intArrayOf(360, 100, 100),
    { Color.HSVToColor(floatArrayOf(it[0].toFloat(), it[1] / 100f, it[2] / 100f)) },
    { color ->
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        intArrayOf(Math.round(hsv[0]), Math.round(hsv[1] * 100), Math.round(hsv[2] * 100))
    }
)
