/*
 * Checks that the typing indicator is a single ReplyingItem after the last message, that the next
 * message replaces it, and that an ErrorEvent passed to updateEvent reaches the user as a toast
 * with the exception's message.
 */
package com.lorsatix.chatui

import com.airbnb.lottie.LottieAnimationView
import com.lorsatix.chatui.ChatTestSupport.chatItems
import com.lorsatix.chatui.ChatTestSupport.idle
import com.lorsatix.chatui.ChatTestSupport.json
import com.lorsatix.chatui.ChatTestSupport.openChat
import com.lorsatix.chatui.ChatTestSupport.render
import com.lorsatix.chatui.ChatTestSupport.save
import com.lorsatix.chatui.ChatTestSupport.setUpChat
import com.lorsatix.chatui.ChatTestSupport.waitUntil
import com.lorsatix.chatui.ui.events.ErrorEvent
import com.lorsatix.chatui.ui.items.PaddingItem
import com.lorsatix.chatui.ui.items.ReplyingItem
import com.lorsatix.chatui.ui.items.TextMessageItem
import com.lorsatix.chatui.ui.uimodel.TextMessageContent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TypingAndEventsTest {

    @After
    fun tearDown() = ChatTestSupport.tearDown()

    @Test
    fun typingRowShowsUntilTheNextMessageAndErrorsReachTheUser() {
        val chatUi = setUpChat()
        save(-1, json(TextMessageContent("Hi")))
        val activity = openChat().get()
        // One message gives two items: the message and the item that ends the list.
        waitUntil("the first message") { chatItems(activity).size == 2 }

        chatUi.showTyping()
        // A second showTyping while the row is already shown must not add another one.
        chatUi.showTyping()
        waitUntil("the typing row") { chatItems(activity).last() is ReplyingItem }
        idle()
        // The typing row takes the place of the trailing item instead of following it.
        assertEquals(listOf(TextMessageItem::class, ReplyingItem::class), chatItems(activity).map { it::class })
        assertNotNull(render(activity, 1).findViewById<LottieAnimationView>(R.id.dots))

        // A new bot message ends the typing state, so the list closes with a PaddingItem again.
        save(-1, json(TextMessageContent("The answer")))
        waitUntil("the answer") { chatItems(activity).size == 3 }
        assertEquals(PaddingItem::class, chatItems(activity).last()::class)

        chatUi.updateEvent(ErrorEvent(IllegalStateException("Connection lost")))
        idle()
        // The toast shows the exception's message as is.
        assertEquals("Connection lost", ShadowToast.getTextOfLatestToast())
    }
}
