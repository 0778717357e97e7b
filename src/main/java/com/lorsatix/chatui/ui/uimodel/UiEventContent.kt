/*
 * Event content that renders as a single EventItem row.
 */
package com.lorsatix.chatui.ui.uimodel

import com.lorsatix.chatui.ui.items.DisplayOption
import com.lorsatix.chatui.ui.items.EventItem
import com.lorsatix.multiadapter.GroupEventDispatcher
import com.google.gson.annotations.SerializedName
import com.xwray.groupie.Group

class UiEventContent: UiMessageContent<UiEventContent.Payload>(){

    init {
        type = MessageContentType.EVENT
    }

    override fun createGroup(groupEventDispatcher: GroupEventDispatcher, displayOption: DisplayOption): Group {
        // Payload must be set before this call; if it is null, the !! throws a
        // NullPointerException.
        return EventItem(payload!!, displayOption)
    }

    /**
     * Both fields have defaults, so an empty payload gets a null name and action 0.
     */
    data class Payload(
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("action")
        var action: Int = 0
    )
}
