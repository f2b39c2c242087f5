// Stand-in for the rotate-layout library (not served by the registry here): a layout that shows its
// one child turned by `angle` degrees; a quarter turn swaps the child's width and height.
package com.github.rongi.rotate_layout.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewGroup

class RotateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    var angle: Int = 0
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /**
     * Only quarter turns swap the measured sides in this stub, so an angle such as 45 is measured
     * as if unturned, unlike the library, which sizes the rotated child's bounding box.
     */
    private val isQuarterTurned get() = Math.floorMod(angle, 180) == 90

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val child = getChildAt(0) ?: return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (isQuarterTurned) {
            measureChild(child, heightMeasureSpec, widthMeasureSpec)
            setMeasuredDimension(resolveSize(child.measuredHeight, widthMeasureSpec), resolveSize(child.measuredWidth, heightMeasureSpec))
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            setMeasuredDimension(resolveSize(child.measuredWidth, widthMeasureSpec), resolveSize(child.measuredHeight, heightMeasureSpec))
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val child = getChildAt(0) ?: return
        val left = (r - l - child.measuredWidth) / 2
        val top = (b - t - child.measuredHeight) / 2
        child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        canvas.rotate(angle.toFloat(), width / 2f, height / 2f)
        super.dispatchDraw(canvas)
        canvas.restore()
    }
}
