/*
 * Binds a section title into the shared TextView layout as bold, 16sp, dark grey plain text, which
 * DealOverlayFragment places above each body.
 */
package com.lorsatix.chatui.ui.overlay

import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

internal class ContentTitleItem(private val title: String) : OverlayContentItem() {

    init {
        // A bottom value of 8 keeps the title close to its body, unlike the 40 under each body.
        extras["inset"] = Rect(16, 0, 16, 8)
    }

    override fun bind(holder: GroupieViewHolder, position: Int) {
        (holder.root as TextView).apply {
            setTypeface(typeface, Typeface.BOLD)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            setTextColor(Color.parseColor("#454f57"))
            text = title
        }
    }
}
