/*
 * Applies one fixed Rect as the offsets of every item. The space between two neighbours is
 * therefore the rect's bottom plus its top.
 */
package com.lorsatix.chatui.ui.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives every item the same offsets, in pixels.
 */
class ItemDecorator(private val rect: Rect) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.set(rect)
    }
}
