/*
 * Draws a rounded-rectangle badge in the given color with white NEW text centred on it; the text
 * paint is resized on every draw to fit the current bounds.
 */
package com.lorsatix.chatui.ui.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.text.TextPaint
import kotlin.math.min

import com.lorsatix.chatui.ui.utils.ViewUtils

class NewDrawable(private val color: Int) : ShapeDrawable(RoundRectShape(floatArrayOf(ViewUtils.twelveDp,ViewUtils.twelveDp,ViewUtils.twelveDp,ViewUtils.twelveDp, ViewUtils.twelveDp,ViewUtils.twelveDp,ViewUtils.twelveDp,ViewUtils.twelveDp),null,null)){

    private val textPaint: TextPaint = TextPaint().apply {
        color = Color.WHITE
        strokeWidth = 10f
        isAntiAlias = true
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
    }

    init{
        paint.color = color
    }
    override fun onDraw(shape: Shape?, canvas: Canvas?, paint: Paint?) {
        super.onDraw(shape, canvas, paint)
        val width = shape?.width ?: 40f
        val height = shape?.height ?: 24f
        // Half the smaller side: 80 by 30 gives 15; with no shape, 40 by 24 gives 12.
        val fontSize = min(width, height) / 2
        textPaint.textSize = fontSize
        // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs
        // vertically.
        canvas?.drawText(
            "NEW",
            width / 2,
            height / 2 - (textPaint.descent() + textPaint.ascent()) / 2,
            textPaint
        )
    }
}
