/*
 * Binds one body section of the overlay into the shared TextView layout as fixed grey text. The
 * markup goes through setMarkwonOrGone, and links use the bubble colour.
 */
package com.lorsatix.chatui.ui.overlay

import android.graphics.Color
import android.graphics.Rect
import android.widget.TextView
import com.lorsatix.chatui.ui.utils.ViewUtils
import com.lorsatix.chatui.ui.utils.setMarkwonOrGone
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

internal class ContentItem(private val bodyHtml: String): OverlayContentItem() {

    init {
        // Stored as left, top, right and bottom; the bottom value of 40 sets this body apart from
        // the next title.
        extras["inset"] = Rect(16, 0, 16, 40)
    }

    override fun bind(holder: GroupieViewHolder, position: Int) {
        (holder.root as TextView).apply {
            setTextColor(Color.parseColor("#6f7981"))
            setMarkwonOrGone(bodyHtml)
            setLinkTextColor(ViewUtils.myBubbleColor)
        }
    }
}
