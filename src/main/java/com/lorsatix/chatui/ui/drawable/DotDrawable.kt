/*
 * Fills an oval shape drawable with the given paint color.
 */
package com.lorsatix.chatui.ui.drawable

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape

class DotDrawable(color: Int) : ShapeDrawable(OvalShape()) {

    init {
        paint.color = color
    }
}
