/*
 * Saves messages of every built-in content type plus a host card, opens the chat, and checks the
 * rows it builds, the texts they show and the bubble shapes in each author's section. Two more
 * tests check that back finishes a recreated chat, and that unread is reported for bot messages
 * only while the chat is not in front.
 */
package com.lorsatix.chatui

import android.view.View
import android.widget.TextView
import com.lorsatix.chatui.ChatTestSupport.allTexts
import com.lorsatix.chatui.ChatTestSupport.chatItems
import com.lorsatix.chatui.ChatTestSupport.idle
import com.lorsatix.chatui.ChatTestSupport.json
import com.lorsatix.chatui.ChatTestSupport.openChat
import com.lorsatix.chatui.ChatTestSupport.render
import com.lorsatix.chatui.ChatTestSupport.save
import com.lorsatix.chatui.ChatTestSupport.setUpChat
import com.lorsatix.chatui.ChatTestSupport.waitUntil
import com.lorsatix.chatui.ui.items.ButtonImageCarouselItem
import com.lorsatix.chatui.ui.items.ButtonImageItem
import com.lorsatix.chatui.ui.items.ButtonTextCarouselItem
import com.lorsatix.chatui.ui.items.ButtonTextItem
import com.lorsatix.chatui.ui.items.DisplayOption
import com.lorsatix.chatui.ui.items.EventItem
import com.lorsatix.chatui.ui.items.PaddingItem
import com.lorsatix.chatui.ui.items.TextMessageItem
import com.lorsatix.chatui.ui.items.WelcomeMessageItem
import com.lorsatix.chatui.ui.uimodel.FaqContent
import com.lorsatix.chatui.ui.uimodel.TextMessageContent
import com.lorsatix.chatui.ui.uimodel.UiMessageContent
import com.lorsatix.chatui.ui.uimodel.WelcomeContent
import com.lorsatix.chatui.utils.MessageUtils
import com.lorsatix.multiadapter.GroupEventDispatcher
import com.xwray.groupie.Group
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConversationTest {

    /** A host app's own content type, shown through its own createGroup. */
    class HostCardContent : UiMessageContent<String>() {
        /**
         * Setting type here makes serialized cards carry HOST_CARD, the label the parser looks up.
         */
        init {
            type = "HOST_CARD"
        }

        override fun createGroup(groupEventDispatcher: GroupEventDispatcher, displayOption: DisplayOption): Group =
            WelcomeMessageItem("Host card: $payload")
    }

    @After
    fun tearDown() = ChatTestSupport.tearDown()

    @Test
    fun savedMessagesOfEveryTypeShowInSectionsByAuthor() {
        // Registered before setUpChat's init(), the only time a registration counts.
        ChatUi.get().registerMessageContent(HostCardContent::class.java, "HOST_CARD")
        setUpChat()
        save(-1, json(WelcomeContent().apply { payload = "Welcome to the chat" }))
        save(1, json(TextMessageContent("My **first** line")))
        save(1, json(TextMessageContent("My second line")))
        // The live-chat sample's contents go in as one bot message.
        save(-1, json(*MessageUtils.liveChatData().messageContents!!.toTypedArray()))
        // One bot message holding six contents, several of which become more than one row.
        save(-1, json(
            MessageUtils.createButtonWithText(),
            MessageUtils.createButtonWithImage(),
            MessageUtils.createCarouselWithText(),
            MessageUtils.createCarouselWithImage(),
            FaqContent().apply {
                payload = FaqContent.Payload(listOf("Opening"), listOf(FaqContent.Question("How do I pay?", "pay")), listOf("Closing"))
            },
            HostCardContent().apply { payload = "from the host" }
        ))

        val activity = openChat().get()
        // Fifteen rows: one welcome, my two texts, three live-chat rows, four button rows, three
        // FAQ rows (opening text, question carousel, closing text), the host card and a trailing
        // PaddingItem.
        waitUntil("the chat rows") { chatItems(activity).size == 15 }

        val kinds = chatItems(activity).map { it::class.simpleName }
        assertEquals(
            listOf(
                "WelcomeMessageItem", "TextMessageItem", "TextMessageItem",
                "EventItem", "TextMessageItem", "EventItem",
                "ButtonTextItem", "ButtonImageItem", "ButtonTextCarouselItem", "ButtonImageCarouselItem",
                "TextMessageItem", "ButtonImageCarouselItem", "TextMessageItem",
                "WelcomeMessageItem", "PaddingItem"
            ),
            kinds
        )
        val texts = allTexts(activity)
        // "My first line" is expected without its ** markers, and the event text is split, so "
        // has ended the chat" appears apart from the author's name.
        listOf(
            "Welcome to the chat", "My first line", "My second line",
            "Sam has joined the chat", "Hi this is live chat agent", "Test Author", " has ended the chat",
            "this is a very long text message, and i have some buttons", "Button 0", "Account Balance",
            "Text carousel 1", "View Answer", "Promotion", "Apply Loan",
            "Opening", "How do I pay?", "Select", "Closing", "Host card: from the host"
        ).forEach { assertTrue("shows \"$it\" in $texts", it in texts) }

        // My two messages form one section: a top bubble, then a bottom one, on my side
        val first = render(activity, 1).findViewById<TextView>(R.id.textViewMessage)
        val second = render(activity, 2).findViewById<TextView>(R.id.textViewMessage)
        // createdFromResId names the drawable resource each background was made from.
        assertEquals(R.drawable.mfe_chatbot_bg_my_bubble_top, shadowOf(first.background).createdFromResId)
        assertEquals(R.drawable.mfe_chatbot_bg_my_bubble_bottom, shadowOf(second.background).createdFromResId)
        // The live-chat agent's name shows on the section's last text only
        val agentText = render(activity, 4)
        assertEquals(View.VISIBLE, agentText.findViewById<View>(R.id.liveChatAgentName).visibility)
        // My own text at row 1 hides the agent's name.
        assertEquals(View.GONE, render(activity, 1).findViewById<View>(R.id.liveChatAgentName).visibility)
    }

    @Test
    fun backClosesTheChatAlsoAfterItIsRecreated() {
        setUpChat()
        // recreate() rebuilds the activity as after a configuration change, and the back press
        // goes to the new one.
        val chat = openChat().recreate()
        idle()
        chat.get().onBackPressed()
        assertTrue(chat.get().isFinishing)
    }

    @Test
    fun botMessagesSavedOutsideTheOpenChatAreUnread() {
        val chatUi = setUpChat()
        // test() subscribes a recorder that keeps every emitted value in order, for assertValues
        // below.
        val unread = chatUi.unreadMessage.test()
        save(-1, json(TextMessageContent("while away")))
        save(1, json(TextMessageContent("mine")))
        val chat = openChat()
        save(-1, json(TextMessageContent("while reading")))
        chat.pause()
        save(-1, json(TextMessageContent("after leaving")))
        // true, false, then false on resume; nothing while the chat is in front; true once it is not
        unread.assertValues(true, false, false, true)
    }
}
