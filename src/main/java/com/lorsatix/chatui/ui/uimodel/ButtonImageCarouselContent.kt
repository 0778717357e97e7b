/*
 * Wraps a list of image-card payloads as a card-carousel message. It builds a
 * ButtonImageCarouselItem that is wired to the event dispatcher.
 */
package com.lorsatix.chatui.ui.uimodel

import com.lorsatix.chatui.ui.items.ButtonImageCarouselItem
import com.lorsatix.chatui.ui.items.DisplayOption
import com.lorsatix.multiadapter.GroupEventDispatcher
import com.xwray.groupie.Group

class ButtonImageCarouselContent : UiMessageContent<ButtonImageCarouselContent.Payload>() {

    init {
        type = MessageContentType.CARD_CAROUSEL
    }

    data class Payload(val contents: List<ButtonImageContent.Payload>)

    override fun createGroup(dispatcher: GroupEventDispatcher, displayOption: DisplayOption) : Group {
        /**
         * Sets the top inset on the passed DisplayOption object itself before the item is built
         * from it.
         */
        displayOption.inset.top = 10
        val item = ButtonImageCarouselItem(displayOption)
        item.mDispatcher = dispatcher
        /**
         * A null payload gives an empty carousel instead of failing.
         */
        item.cardsList = payload?.contents ?: emptyList()
        return item
    }
}
