/*
 * Shows Markdown text through MarkwonUtils, or hides the TextView when the text is null, empty or
 * blank. Selectable text also gets a sender-dependent highlight color and link handling, applied
 * in a posted task after display.
 */
package com.lorsatix.chatui.ui.utils

import android.view.View
import android.widget.TextView
import com.lorsatix.chatui.ui.markwon.MarkwonUtils
import me.saket.bettermovementmethod.BetterLinkMovementMethod

fun TextView.setMarkwonOrGone(text: String?, isSelectable: Boolean = true, isMe: Boolean = false) {
    if (text.isNullOrEmpty() || text.isBlank()) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        MarkwonUtils.display(this, text)
        if (isSelectable) {
            this.post {
                highlightColor =
                    if (isMe.not()) ViewUtils.theirHighLightColor else ViewUtils.myHighLightColor
                setTextIsSelectable(true)
                // Set after setTextIsSelectable, which installs its own movement method and would
                // otherwise replace this one.
                movementMethod = BetterLinkMovementMethod.getInstance()
            }
        }
    }
}
