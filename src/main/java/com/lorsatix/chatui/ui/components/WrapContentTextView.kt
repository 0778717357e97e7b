/*
 * Narrows a multi-line text view to its widest line. After the normal measure pass it takes the
 * largest getLineMax over all lines, adds the compound padding and keeps that width only when it
 * is smaller than the measured one.
 */
package com.lorsatix.chatui.ui.components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.ceil

/**
 * A TextView whose width wraps to its longest line. A plain TextView that wraps onto several
 * lines keeps the full available width, leaving empty space at the end of the bubble.
 */
class WrapContentTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // An exact width, such as a fixed bubble width, is kept as it is.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) return
        // With no layout yet, or only one line, the measured width already fits the text.
        val layout = layout ?: return
        if (layout.lineCount <= 1) return
        var widestLine = 0f
        for (line in 0 until layout.lineCount) {
            widestLine = maxOf(widestLine, layout.getLineMax(line))
        }
        // ceil keeps a fractional line from being clipped. Lines of 120.4 and 98 px with 16 px
        // padding on each side give 121 + 32 = 153. Only a narrower width is ever set, and the
        // height stays as measured.
        val width = ceil(widestLine).toInt() + compoundPaddingLeft + compoundPaddingRight
        if (width < measuredWidth) {
            setMeasuredDimension(width, measuredHeight)
        }
    }
}
