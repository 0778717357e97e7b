/*
 * Shows one chat text bubble, built from a payload and a DisplayOption. The constructor copies the
 * option's scalar values into fields, so later changes to the option do not reach this item, but
 * the inset Rect is shared by reference. bind first sets the bubble's side, width, colours and
 * text, then sets the agent icon, time and agent name views through helper functions. An author
 * value of 1 puts the bubble at the end with white text.
 */
package com.lorsatix.chatui.ui.items

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lorsatix.chatui.R
import com.lorsatix.chatui.ui.components.WrapContentTextView
import com.lorsatix.chatui.ui.uimodel.TextMessageContent
import com.lorsatix.chatui.ui.utils.getLiveChatAgentIconVisibility
import com.lorsatix.chatui.ui.utils.getLiveChatAgentNameVisibility
import com.lorsatix.chatui.ui.utils.getLiveChatChatTimeGravity
import com.lorsatix.chatui.ui.utils.getLiveChatTimeVisibility
import com.lorsatix.chatui.ui.utils.setMarkwonOrGone
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

/**
 * Item used to display chat text messages.
 */
class TextMessageItem(
    private val payload: TextMessageContent.TextPayload?,
    option: DisplayOption
) : Item(option.itemId) {

    private val author: Int = option.author
    private val maxWidth: Int = option.maxWidth
    private val fixedWidth: Int = option.fixedWidth
    private val bg: Int = option.bgRes
    private val isLiveChat: Boolean = option.isLiveChat
    private val sender: String? = option.sender
    private val timestamp: String? = option.timestamp
    private val isLiveChatLastMessage: Boolean = option.isLiveChatLastMessage

    /**
     * Only a reference is stored, so if the same DisplayOption is later passed to EventItem, its
     * inset edits change this item's spacing too.
     */
    init {
        extras["inset"] = option.inset
    }

    override fun bind(vh: GroupieViewHolder, position: Int) {
        val itemView = vh.itemView

        val context = itemView.context
        val messageView = itemView.findViewById<WrapContentTextView>(R.id.textViewMessage)
        // The cast needs the message view's parent in the layout to be a FrameLayout, or it throws
        // ClassCastException.
        val layoutParams = messageView.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = if (isMineBubble()) Gravity.END else Gravity.START
        // A fixedWidth of 0 means no fixed width and gives WRAP_CONTENT; any other value is a
        // dimension resource resolved to pixels.
        layoutParams.width = if (fixedWidth == 0) ViewGroup.LayoutParams.WRAP_CONTENT else context.resources.getDimensionPixelSize(fixedWidth)
        // Setting the params again makes the view lay itself out with the new gravity and width.
        messageView.layoutParams = layoutParams
        messageView.setTextColor(if (isMineBubble()) Color.WHITE else Color.BLACK)
        messageView.setBackgroundResource(bg)
        // The max width is applied even when a fixed width is set.
        messageView.maxWidth = context.resources.getDimensionPixelSize(maxWidth)
        messageView.setMarkwonOrGone(payload?.text, isMe = isMineBubble())

        itemView.findViewById<ImageView>(R.id.liveChatAgentIcon).apply {
            visibility =
                getLiveChatAgentIconVisibility(isLiveChat, isMineBubble(), isLiveChatLastMessage)
        }

        itemView.findViewById<TextView>(R.id.liveChatTime).apply {
            visibility = getLiveChatTimeVisibility(isLiveChat, isLiveChatLastMessage)
            gravity = getLiveChatChatTimeGravity(isMineBubble())
            // A null timestamp shows as empty text.
            text = timestamp ?: ""
        }

        itemView.findViewById<TextView>(R.id.liveChatAgentName).apply {
            visibility = getLiveChatAgentNameVisibility(isLiveChat, isMineBubble(), isLiveChatLastMessage)
            text = sender
        }
    }

    override fun getLayout(): Int {
        return R.layout.mfe_chatbot_item_view_chat_message
    }

    override fun hasSameContentAs(other: com.xwray.groupie.Item<*>): Boolean {
        // Only the background resource is compared, so text, sender and timestamp play no part in
        // this check.
        return other is TextMessageItem && other.bg == this.bg
    }

    /**
     * The default author of -1 from DisplayOption is not 1, so such a bubble sits at the start
     * with black text.
     */
    private fun isMineBubble(): Boolean {
        return author == 1
    }
}
