/*
 * Image button that paints a notification dot at its top-right corner after drawing its normal
 * image. The dot's color, radius and ring width come from styled XML attributes, read once at
 * construction into two fill paints: a white disc, with a smaller colored disc drawn on top of it.
 * showDot and hideDot flip a flag and request a redraw.
 */
package com.lorsatix.chatui.ui.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.lorsatix.chatui.R

class DotImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    private var paint: Paint
    private var borderPaint: Paint
    /**
     * The dot is visible by default until hideDot is called.
     */
    private var shouldShowDot = true
    private var dotColor: Int = Color.WHITE
    /**
     * getDimension returns pixels, so this fallback of 15 is raw pixels, not dp.
     */
    private var dotRadius: Float = 15.0f
    private var dotStrokeWidth: Float = 5.0f


    init {
        val attributeArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.DotImageButton, 0, 0
        )
        try {
            // If the dotColor attribute is missing, the dot is red; the field's initial white
            // value is always replaced here.
            dotColor = attributeArray.getColor(R.styleable.DotImageButton_dotColor, Color.RED)
            dotRadius = attributeArray.getDimension(R.styleable.DotImageButton_dotRadius, 15.0f)
            dotStrokeWidth = attributeArray.getDimension(R.styleable.DotImageButton_dotStrokeWidth, 5.0f)

        } finally {
            attributeArray.recycle()
        }
        paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = dotColor
        }

        borderPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.WHITE
        }
    }

    fun showDot() {
        shouldShowDot = true
        invalidate()
    }

    fun hideDot() {
        shouldShowDot = false
        invalidate()
    }


    override fun onDraw(canvas: Canvas?) {
        canvas?.let {
            super.onDraw(it)
            if (shouldShowDot) {
                // The center sits one radius in from the right and top edges. For a width of 48
                // and a radius of 15, the center is (33, 15), so the disc touches both edges.
                val centerX = it.width - dotRadius
                val centerY = dotRadius
                it.drawCircle(centerX, centerY, dotRadius, borderPaint)
                // The smaller circle leaves a white ring as wide as dotStrokeWidth, e.g. 15 - 5 =
                // 10.
                it.drawCircle(centerX, centerY, dotRadius - dotStrokeWidth, paint)
            }
        }
    }
}
