/*
 * Wraps a list of text-card payloads as a text-carousel message. It builds a
 * ButtonTextCarouselItem that is wired to the event dispatcher.
 */
package com.lorsatix.chatui.ui.uimodel

import com.lorsatix.chatui.ui.items.ButtonTextCarouselItem
import com.lorsatix.chatui.ui.items.DisplayOption
import com.lorsatix.multiadapter.GroupEventDispatcher
import com.xwray.groupie.Group

class ButtonTextCarouselContent : UiMessageContent<ButtonTextCarouselContent.Payload>() {

    init {
        type = MessageContentType.TEXT_CAROUSEL
    }

    data class Payload(val contents: List<ButtonTextContent.Payload>)

    override fun createGroup(groupEventDispatcher: GroupEventDispatcher, displayOption: DisplayOption) : Group {
        /**
         * Sets the top inset on the passed DisplayOption object itself before the item is built
         * from it.
         */
        displayOption.inset.top = 10
        val item = ButtonTextCarouselItem(displayOption)
        item.mDispatcher = groupEventDispatcher
        /**
         * A null payload gives an empty carousel instead of failing.
         */
        item.cardsList = payload?.contents ?: emptyList()
        return item
    }
}
