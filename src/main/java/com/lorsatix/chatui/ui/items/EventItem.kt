/*
 * Shows one live-chat event row, such as an agent joining or the chat ending, as a Groupie item.
 * The constructor edits the inset of the DisplayOption it receives and publishes it under "inset",
 * where ItemOffsetDecoration converts it from dp to pixels. bind picks one of two strings from the
 * payload's action, and hasSameContentAs decides by payload equality.
 */
package com.lorsatix.chatui.ui.items

import android.widget.TextView
import com.lorsatix.chatui.R
import com.lorsatix.chatui.ui.uimodel.UiEventContent
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

/**
 * Every EventItem has the fixed id -2, so Groupie's id match treats any two of them as the same
 * row, and only the payload comparison below tells them apart.
 */
class EventItem(
    private val payload: UiEventContent.Payload,
    option: DisplayOption
) : Item(-2) {

    /**
     * The Rect is edited in place, so the caller's DisplayOption keeps left 0, right 0 and bottom
     * 16 afterwards, and any other item holding that Rect shares these values.
     */
    init {
        option.inset.left = 0
        option.inset.right = 0
        option.inset.bottom = 16

        extras["inset"] = option.inset
    }

    override fun bind(holder: GroupieViewHolder, position: Int) {
        // Action 0 means the agent joined, anything else means the chat ended
        val customMessage = when (payload.action) {
            // payload.name fills the format argument of whichever string is chosen.
            0 -> holder.root.context.resources.getString(R.string.mfe_chatbot_live_chat_agent_joined, payload.name)
            else -> holder.root.context.resources.getString(R.string.mfe_chatbot_live_chat_ended, payload.name)
        }

        holder.itemView.findViewById<TextView>(R.id.mfe_chatbot_live_chat_text).apply {
            text = customMessage
        }
    }

    override fun getLayout(): Int {
        return R.layout.mfe_chatbot_event_text_view
    }

    /**
     * Uses the payload's equals, so a changed action or name counts as new content and triggers a
     * rebind.
     */
    override fun hasSameContentAs(other: com.xwray.groupie.Item<*>): Boolean {
        return other is EventItem && payload == other.payload
    }
}
