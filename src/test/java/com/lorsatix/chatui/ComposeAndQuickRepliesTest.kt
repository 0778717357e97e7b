/*
 * Plays a user at ChatBotActivity. Typed text goes to the host's forwarder, and a half-written
 * draft and the scroll position come back after the chat is destroyed and opened again. Only the
 * newest message's quick replies show, as buttons whose taps reach the host.
 */
package com.lorsatix.chatui

import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorsatix.chatui.ChatTestSupport.RecordingForwarder
import com.lorsatix.chatui.ChatTestSupport.chatItems
import com.lorsatix.chatui.ChatTestSupport.idle
import com.lorsatix.chatui.ChatTestSupport.json
import com.lorsatix.chatui.ChatTestSupport.openChat
import com.lorsatix.chatui.ChatTestSupport.save
import com.lorsatix.chatui.ChatTestSupport.setUpChat
import com.lorsatix.chatui.ChatTestSupport.waitUntil
import com.lorsatix.chatui.ui.events.TextEvent
import com.lorsatix.chatui.ui.uimodel.QuickReply
import com.lorsatix.chatui.ui.uimodel.TextMessageContent
import com.lorsatix.chatui.utils.MessageUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComposeAndQuickRepliesTest {

    @After
    fun tearDown() = ChatTestSupport.tearDown()

    @Test
    fun typedTextReachesTheHostAndTheDraftAndPositionSurviveLeaving() {
        val forwarder = RecordingForwarder()
        setUpChat(forwarder)
        // Thirty texts with alternating authors, -1 for even indexes and 1 for odd ones, so the
        // list is long enough to scroll.
        repeat(30) { save(if (it % 2 == 0) -1 else 1, json(TextMessageContent("line $it"))) }
        val chat = openChat()
        val activity = chat.get()
        // Thirty messages plus one further row; ConversationTest's expected list also ends in a
        // PaddingItem.
        waitUntil("the chat rows") { chatItems(activity).size == 31 }
        val input = activity.findViewById<EditText>(R.id.composeEditText)

        // A blank entry sends nothing: only "Hello bot" reaches the forwarder, and the box is
        // emptied after it.
        input.setText("   ")
        activity.findViewById<Button>(R.id.sendButton).performClick()
        input.setText("Hello bot")
        activity.findViewById<Button>(R.id.sendButton).performClick()
        assertEquals(listOf("Hello bot"), forwarder.events.map { (it as TextEvent).message })
        assertEquals("", input.text.toString())

        val list = activity.findViewById<RecyclerView>(R.id.chatRecyclerView)
        list.scrollToPosition(3)
        idle()
        val position = (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        input.setText("half written")
        // The chat is destroyed outright rather than recreated, so the draft and the first visible
        // position must come back in a fresh activity.
        chat.pause().stop().destroy()

        val again = openChat().get()
        waitUntil("the chat rows again") { chatItems(again).size == 31 }
        idle()
        assertEquals("half written", again.findViewById<EditText>(R.id.composeEditText).text.toString())
        val listAgain = again.findViewById<RecyclerView>(R.id.chatRecyclerView)
        assertEquals(position, (listAgain.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test
    fun theNewestMessagesQuickRepliesShowAndATapReachesTheHost() {
        val forwarder = RecordingForwarder()
        setUpChat(forwarder)
        // The third argument stores quick replies with the message, and the test expects five
        // buttons from them.
        save(-1, json(TextMessageContent("Pick one")), MessageUtils.QUICK_REPLIES)
        val activity = openChat().get()
        val replies = activity.findViewById<LinearLayout>(R.id.quickRepliesContainer)
        waitUntil("the quick replies") { replies.childCount == 5 }
        assertEquals("Silica Skin Support", (replies.getChildAt(0) as Button).text.toString())

        // The third button forwards its QuickReply, which is compared by value with the expected
        // one.
        replies.getChildAt(2).performClick()
        val reply = forwarder.events.single() as QuickReply
        assertEquals(QuickReply("Lisinopril", "Great cormorant", "Cleocin Phosphate"), reply)

        // A newer message without replies replaces the shown ones, so the row of buttons empties.
        save(-1, json(TextMessageContent("No replies here")))
        waitUntil("the replies to go") { replies.childCount == 0 }
        assertNotNull(activity)
    }
}
