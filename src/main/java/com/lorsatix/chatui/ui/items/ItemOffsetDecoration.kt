package com.lorsatix.chatui.ui.items

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorsatix.chatui.ui.utils.ViewUtils
import com.xwray.groupie.GroupieViewHolder

/**
 * This class is used to know which spacing to apply on each item in the list.
 * Each item may put a Rect under the "inset" key of its extras, specifying
 * which offset (in dp) will be set.
 */
class ItemOffsetDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Assumes every child holder comes from a Groupie adapter; any other holder type throws
        // ClassCastException here.
        val groupieViewHolder = parent.getChildViewHolder(view) as GroupieViewHolder
        (groupieViewHolder.item.extras["inset"] as Rect?)?.let {
            // Rect values are dp, converted per side. Items with no "inset" extra keep outRect
            // unchanged.
            outRect.left = ViewUtils.dpToPixels(context, it.left)
            outRect.right = ViewUtils.dpToPixels(context, it.right)
            outRect.top = ViewUtils.dpToPixels(context, it.top)
            outRect.bottom = ViewUtils.dpToPixels(context, it.bottom)
        }
    }
}
