package com.lorsatix.chatui.ui.items

import android.graphics.Rect
import androidx.annotation.DimenRes
import com.lorsatix.chatui.R

/**
 * Holds per-message display settings. Fields are mutable and inset is one shared Rect. EventItem
 * overwrites its left, right and bottom in place, so reusing one instance carries those changes to
 * later items.
 */
data class DisplayOption(
    var author: Int = -1,
    /**
     * Chat bubble background resource
     */
    var bgRes: Int = R.drawable.mfe_chatbot_bg_their_bubble_rounded,
    /**
     * Unique item id
     */
    var itemId: Long = Long.MIN_VALUE,
    /**
     * Chat bubble max width resource
     */
    @DimenRes var maxWidth: Int = R.dimen.mfe_chatbot_dbs_bubble_max_width,
    /**
     * Chat bubble fixed width resource
     */
    @DimenRes var fixedWidth: Int = 0,
    /**
     * Gets whether this chat is with live agent
     */
    var isLiveChat: Boolean = false,
    /**
     * Gets the sender of the message, used eg. to display live chat agent name.
     */
    var sender: String? = null,
    /**
     * Timestamp of the message.
     */
    var timestamp: String? = null,
    /**
     * Is a Live Chat last message or not.
     */
    var isLiveChatLastMessage: Boolean = false,
    /**
     * Spacing offset defined in custom
     * [ItemOffsetDecoration]
     */
    var inset: Rect = Rect(16, 16, 16, 16)
)
