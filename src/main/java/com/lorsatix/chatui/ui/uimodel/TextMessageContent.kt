/*
 * Plain text content whose group is a single text bubble built from its payload.
 */
package com.lorsatix.chatui.ui.uimodel

import com.lorsatix.chatui.ui.items.DisplayOption
import com.lorsatix.chatui.ui.items.TextMessageItem
import com.lorsatix.multiadapter.GroupEventDispatcher
import com.google.gson.annotations.SerializedName
import com.xwray.groupie.Group

class TextMessageContent(): UiMessageContent<TextMessageContent.TextPayload>(){

    init {
        type = MessageContentType.TEXT
    }

    /**
     * Wraps a bare string; the no-arg constructor instead leaves payload null.
     */
    constructor(text: String) : this() {
        payload = TextPayload(text)
    }

    override fun createGroup(groupEventDispatcher: GroupEventDispatcher, displayOption: DisplayOption): Group {
        // Payload is passed on as is, so it may still be null here.
        return TextMessageItem(payload, displayOption)
    }

    data class TextPayload(
        @SerializedName("text")
        var text: String? = null
    )
}
