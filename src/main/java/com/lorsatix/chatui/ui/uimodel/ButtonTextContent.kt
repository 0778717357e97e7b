/*
 * Holds one text card with a title, subtitle and buttons. It builds a ButtonTextItem after
 * stamping the display item id onto the payload, so list diffing can match the card by id.
 */
package com.lorsatix.chatui.ui.uimodel

import com.lorsatix.chatui.ui.items.ButtonTextItem
import com.lorsatix.chatui.ui.items.DisplayOption
import com.lorsatix.multiadapter.GroupEventDispatcher
import com.xwray.groupie.Group

class ButtonTextContent : UiMessageContent<ButtonTextContent.Payload>() {

    init {
        type = MessageContentType.BUTTON_TEXT
    }

    /**
     * The data-class equals covers only title, subtitle and buttons. id is left out, so
     * areContentsTheSame ignores it.
     */
    data class Payload(
            val title: String = "",
            val subtitle: String = "",
            val buttons: List<Button>
    ) : DifferModel {

        var id: Long = 0
        override fun areItemsTheSame(b: DifferModel): Boolean {
            return b is Payload && id == b.id
        }

        override fun areContentsTheSame(b: DifferModel): Boolean {
            return this.equals(b)
        }
    }

    override fun createGroup(groupEventDispatcher: GroupEventDispatcher, displayOption: DisplayOption): Group {
        // Throws NullPointerException when payload is null.
        val textPayload = payload!!
        // The id is written onto the payload object itself, so areItemsTheSame sees the display id
        // afterwards.
        textPayload.id = displayOption.itemId
        val item = ButtonTextItem(textPayload, displayOption)
        item.mDispatcher = groupEventDispatcher
        return item
    }

}
