/*
 * Binds the overlay header into the shared TextView layout at 24sp. Its markup is rendered through
 * MarkwonUtils, with links in the bubble colour.
 */
package com.lorsatix.chatui.ui.overlay

import android.graphics.Rect
import android.util.TypedValue
import android.widget.TextView
import com.lorsatix.chatui.ui.markwon.MarkwonUtils
import com.lorsatix.chatui.ui.utils.ViewUtils
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

internal class HeaderItem(private val headerHtml: String) : OverlayContentItem() {

    init {
        // This is the only inset with a top value; the 16 spaces the first row from the top of the
        // list.
        extras["inset"] = Rect(16, 16, 16, 24)
    }

    override fun bind(holder: GroupieViewHolder, position: Int) {
        with(holder.root as TextView) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F)
            setLinkTextColor(ViewUtils.myBubbleColor)
            MarkwonUtils.display(this, headerHtml)
        }
    }
}
