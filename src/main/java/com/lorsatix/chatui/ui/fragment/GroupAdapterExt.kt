/*
 * Swaps a trailing padding item for a typing indicator, and removes that indicator again, looking
 * only at the adapter's last item.
 */
package com.lorsatix.chatui.ui.fragment

import com.lorsatix.chatui.ui.items.PaddingItem
import com.lorsatix.chatui.ui.items.ReplyingItem
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

internal fun GroupAdapter<GroupieViewHolder>.showTypingIndicator() {
    // With zero items, the index looked up is -1.
    val item = getItem(itemCount - 1)
    if (item is PaddingItem) {
        remove(item)
        add(ReplyingItem())
    }
}

internal fun GroupAdapter<GroupieViewHolder>.removeTyping() {
    val item = getItem(itemCount - 1)
    if (item is ReplyingItem) {
        remove(item)
    }
}
