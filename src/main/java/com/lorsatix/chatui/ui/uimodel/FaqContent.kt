/*
 * Builds the chat rows for a FAQ message as one Groupie Section: each opening text as a rounded
 * bubble, then a single carousel with one card per question, then each closing text. When payload
 * is null every loop is skipped and the section holds only an empty carousel.
 */
package com.lorsatix.chatui.ui.uimodel

import android.graphics.Rect
import com.lorsatix.chatui.R
import com.lorsatix.chatui.ui.items.ButtonImageCarouselItem
import com.lorsatix.chatui.ui.items.DisplayOption
import com.lorsatix.chatui.ui.items.TextMessageItem
import com.lorsatix.multiadapter.GroupEventDispatcher
import com.xwray.groupie.Group
import com.xwray.groupie.Section

class FaqContent : UiMessageContent<FaqContent.Payload>() {

    init {
        type = MessageContentType.FAQ
    }

    override fun createGroup(groupEventDispatcher: GroupEventDispatcher, displayOption: DisplayOption): Group {
        val section = Section()
        payload?.openingTexts?.forEach {
            section.add(TextMessageItem(TextMessageContent.TextPayload(it),
                DisplayOption(bgRes = R.drawable.mfe_chatbot_bg_their_bubble_rounded,
                    inset = Rect(16, 0, 0, 6))))
        }

        val items:ArrayList<ButtonImageContent.Payload> = ArrayList()
        // Counts questions so cards pick images in turn: indices 0, 1, 2 get the first, second,
        // then first picture again.
        var i = 0
        payload?.questions?.forEach {
            val buttons:ArrayList<Button> = ArrayList()
            // The card's only button carries the question's own payload, so choosing it sends that
            // value rather than the display text.
            buttons.add(Button("Select","imBack",it.payload))

            // Card images alternate between two pictures
            items.add(ButtonImageContent.Payload(if (i % 2 == 0) {
                "http://bestanimations.com/Holidays/Fireworks/fireworks/colorful-fireworks-gif.gif"
            } else
                "https://images.example/iwov-resources/images/chatbanking/get-started-1.jpg",
                "",
                it.displayText,
                "",
                buttons))
                i++
        }
        displayOption.apply { inset.top = 10 }
        val buttonImageCarouselItem = ButtonImageCarouselItem(displayOption)
        // The dispatcher and card list are assigned after construction, before the carousel joins
        // the section.
        buttonImageCarouselItem.mDispatcher = groupEventDispatcher
        buttonImageCarouselItem.cardsList = items
        section.add(buttonImageCarouselItem)

        // Each closing text is added in order after the carousel, so the section always reads
        // opening texts, carousel, closing texts.
        payload?.closingTexts?.forEach {
            displayOption.apply {
                bgRes = R.drawable.mfe_chatbot_bg_their_bubble_rounded
                inset = Rect(16, 0, 0, 16)
            }
            section.add(TextMessageItem(TextMessageContent.TextPayload(it), displayOption))
        }
        return section
    }

    data class Payload(val openingTexts: List<String>, val questions: List<Question>, val closingTexts: List<String>)
    data class Question(val displayText: String, val payload: String)
}
