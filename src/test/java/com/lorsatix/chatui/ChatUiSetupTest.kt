/*
 * Checks ChatUi's setup rules end to end: content types and the event forwarder count only when
 * given before init(), and clear() drops the instance along with its disabled items, its forwarder
 * and the stored messages. The next ChatUi.get() then starts over and knows only the built-in
 * types.
 */
package com.lorsatix.chatui

import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.lorsatix.chatui.ChatTestSupport.RecordingForwarder
import com.lorsatix.chatui.ChatTestSupport.app
import com.lorsatix.chatui.ChatTestSupport.json
import com.lorsatix.chatui.ChatTestSupport.save
import com.lorsatix.chatui.ChatTestSupport.storedMessages
import com.lorsatix.chatui.ChatTestSupport.waitUntil
import com.lorsatix.chatui.ui.events.TextEvent
import com.lorsatix.chatui.ui.fragment.ChatBotViewModel
import com.lorsatix.chatui.ui.uimodel.MessageContentType
import com.lorsatix.chatui.ui.uimodel.TextMessageContent
import com.lorsatix.chatui.ui.uimodel.UiMessageContent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatUiSetupTest {

    /**
     * Gson needs the full generic type to read a list of contents, which erasure would otherwise
     * lose.
     */
    private val contentsType = object : TypeToken<List<UiMessageContent<*>>>() {}.type

    @After
    fun tearDown() = ChatTestSupport.tearDown()

    @Test
    fun setUpRegistersHostTypesThenIgnoresSetupAfterInitUntilClear() {
        val forwarder = RecordingForwarder()
        val lateForwarder = RecordingForwarder()
        val chatUi = ChatUi.get()
        chatUi.initWithApplication(app)
            .registerMessageContent(ConversationTest.HostCardContent::class.java, "HOST_CARD")
            // A repeated label or type is only logged: the built-in TEXT stays
            .registerMessageContent(ConversationTest.HostCardContent::class.java, "OTHER")
            .registerMessageContent(LateContent::class.java, MessageContentType.TEXT)
            .setUiEventForwarder(forwarder)
            .init()
        // Both calls come after init(), so the test expects them to have no effect.
        chatUi.registerMessageContent(LateContent::class.java, "LATE").setUiEventForwarder(lateForwarder)

        val gson = chatUi.gson()!!
        val parsed: List<UiMessageContent<*>> = gson.fromJson(
            """[{"type":"HOST_CARD","payload":"hi"},{"type":"TEXT","payload":{"text":"t"}}]""", contentsType
        )
        assertTrue(parsed[0] is ConversationTest.HostCardContent)
        assertEquals("hi", parsed[0].payload)
        assertTrue(parsed[1] is TextMessageContent)
        // LATE was registered after init(), so the parser does not know its label.
        assertThrows(JsonParseException::class.java) {
            gson.fromJson<List<UiMessageContent<*>>>("""[{"type":"LATE","payload":"x"}]""", contentsType)
        }
        // OTHER named a class that was already registered as HOST_CARD, so the second registration
        // was not taken.
        assertThrows(JsonParseException::class.java) {
            gson.fromJson<List<UiMessageContent<*>>>("""[{"type":"OTHER","payload":"x"}]""", contentsType)
        }
        // A view model made by the library's factory forwards to the forwarder that was set before
        // init.
        chatUi.provideViewModelFactory().create(ChatBotViewModel::class.java).forward(TextEvent("hello"))
        assertEquals("hello", (forwarder.events.single() as TextEvent).message)
        assertTrue(lateForwarder.events.isEmpty())

        chatUi.disableItemWithId(7)
        save(1, json(TextMessageContent("stored")))
        chatUi.clear()
        // clear() empties the tracker, so the item disabled just before is no longer listed.
        assertFalse(chatUi.itemsTracker.has(7))
        // After clear() the old forwarder receives nothing more, so its count stays at one.
        chatUi.provideViewModelFactory().create(ChatBotViewModel::class.java).forward(TextEvent("after clear"))
        assertEquals(1, forwarder.events.size)
        // The delete runs off the main thread, so the test waits for it rather than checking at
        // once.
        waitUntil("clear() to delete the messages") { storedMessages().isEmpty() }
        // A fresh instance takes setup again and knows only the built-in types
        val fresh = ChatUi.get()
        assertNotSame(chatUi, fresh)
        fresh.initWithApplication(app).registerMessageContent(LateContent::class.java, "LATE").init()
        assertTrue(
            fresh.gson()!!.fromJson<List<UiMessageContent<*>>>("""[{"type":"LATE","payload":"x"}]""", contentsType)[0]
                is LateContent
        )
        assertThrows(JsonParseException::class.java) {
            // HOST_CARD was registered only on the cleared instance.
            fresh.gson()!!.fromJson<List<UiMessageContent<*>>>("""[{"type":"HOST_CARD","payload":"x"}]""", contentsType)
        }
    }

    /**
     * A content type used only for registration; its createGroup shows the payload in a welcome
     * item, or an empty one when the payload is null.
     */
    class LateContent : UiMessageContent<String>() {
        override fun createGroup(
            groupEventDispatcher: com.lorsatix.multiadapter.GroupEventDispatcher,
            displayOption: com.lorsatix.chatui.ui.items.DisplayOption
        ): com.xwray.groupie.Group = com.lorsatix.chatui.ui.items.WelcomeMessageItem(payload ?: "")
    }
}
