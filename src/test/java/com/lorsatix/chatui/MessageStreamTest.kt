/*
 * Checks MessageStream over an in-memory MessageDataSource. message() should fold the full history
 * and each newest row into sections of consecutive same-author messages, and quickReplies() should
 * read the newest row's quick replies. ChatBotViewModel should turn a failure of either stream, or
 * of saving a quick menu's carousel, into an ErrorEvent that carries the exception's message.
 * Source hands out the history as given and replays each list in latest as one emission of the
 * newest row, while insert only echoes the message's id.
 */
package com.lorsatix.chatui

import com.lorsatix.chatui.ChatTestSupport.RecordingForwarder
import com.lorsatix.chatui.ChatTestSupport.json
import com.lorsatix.chatui.ChatTestSupport.setUpChat
import com.lorsatix.chatui.ChatTestSupport.waitUntil
import com.lorsatix.chatui.persistence.Message
import com.lorsatix.chatui.persistence.MessageDataSource
import com.lorsatix.chatui.persistence.MessageStream
import com.lorsatix.chatui.ui.events.ErrorEvent
import com.lorsatix.chatui.ui.fragment.ChatBotViewModel
import com.lorsatix.chatui.ui.menu.QuickMenu
import com.lorsatix.chatui.ui.uimodel.TextMessageContent
import com.lorsatix.chatui.utils.MessageUtils
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageStreamTest {

    private class Source(
        private val all: Flowable<List<Message>>,
        private val latest: List<List<Message>>
    ) : MessageDataSource {
        override fun getAllMessages() = all
        override fun getLatestMessage(): Flowable<List<Message>> = Flowable.fromIterable(latest)
        override fun insert(message: Message): Single<Long> = Single.just(message.id)
        override fun deleteAllMessage() {}
    }

    @After
    fun tearDown() = ChatTestSupport.tearDown()

    /**
     * Builds a stored row whose content is the JSON that json gives for one text message.
     */
    private fun text(id: Long, author: Int, text: String) = Message(id, author, json(TextMessageContent(text)))

    @Test
    fun sectionsMergeOneAuthorsRunsSkipUnparsableRowsAndGrowWithTheNewestRow() {
        val gson = setUpChat().gson()!!
        // Row 3 is not JSON, so it gives no section. Rows 1 and 2 share author 1 and merge into
        // one section.
        val all = listOf(text(1, 1, "a"), text(2, 1, "b"), Message(3, -1, "not json"), text(4, -1, "c"))
        // The first newest row repeats row 4, yet c appears only once in the result. d then joins
        // the -1 section, and e, by author 1, opens a third section.
        val latest = listOf(listOf(text(4, -1, "c")), listOf(text(5, -1, "d")), listOf(text(6, 1, "e")))
        val emissions = MessageStream(Source(Flowable.just(all), latest), gson).message().test().values()

        // There is one emission per newest row, even though the history was a single list.
        assertEquals(3, emissions.size)
        assertEquals(
            listOf(1 to listOf("a", "b"), -1 to listOf("c", "d"), 1 to listOf("e")),
            emissions.last().map { section -> section.author to section.messageContents!!.map { (it as TextMessageContent).payload!!.text } }
        )
        // The section ids are 1, 2 and 3, counted by section. The rows that start those sections
        // have ids 1, 4 and 6.
        assertEquals(listOf(1L, 2L, 3L), emissions.last().map { it.id })
    }

    @Test
    fun quickRepliesComeFromTheNewestRowAndEmptyOrNullGiveNone() {
        val gson = setUpChat().gson()!!
        // The four newest rows are no row at all, an empty string, the text null, and the sample
        // replies.
        val latest = listOf(
            emptyList(),
            listOf(Message(quickReplies = "")),
            listOf(Message(quickReplies = "null")),
            listOf(Message(quickReplies = MessageUtils.QUICK_REPLIES))
        )
        // The history is empty, so only the newest rows feed the replies.
        val replies = MessageStream(Source(Flowable.empty(), latest), gson).quickReplies().test().values()
        // The first three cases give no replies, and only the sample gives its five entries.
        assertEquals(listOf(0, 0, 0, 5), replies.map { it.size })
    }

    @Test
    fun aFailingStreamReachesTheScreenAsAnErrorEvent() {
        val gson = setUpChat().gson()!!
        // The history fails at once with a known message, which the event must carry through
        // unchanged.
        val failing = Source(Flowable.error(IllegalStateException("storage gone")), emptyList())
        val viewModel = ChatBotViewModel(RecordingForwarder(), MessageStream(failing, gson), Observable.never())
        viewModel.initStream()
        // The event arrives asynchronously, so the test polls for it instead of reading it right
        // after initStream.
        waitUntil("the error event") { viewModel.getEventLiveData().value != null }
        assertEquals("storage gone", (viewModel.getEventLiveData().value as ErrorEvent).getErrorMessage())

        // Unreadable quick replies on the newest row
        val badReplies = Source(Flowable.just(emptyList()), listOf(listOf(Message(quickReplies = "{not json"))))
        val repliesModel = ChatBotViewModel(RecordingForwarder(), MessageStream(badReplies, gson), Observable.never())
        repliesModel.initStream()
        // A newest row whose quick replies cannot be parsed also ends as an ErrorEvent, even with
        // a readable, empty history.
        waitUntil("the quick replies error") { repliesModel.getEventLiveData().value is ErrorEvent }

        // A quick menu's carousel messages that cannot be saved
        val refusing = object : MessageDataSource by Source(Flowable.never(), emptyList()) {
            override fun insert(message: Message): Single<Long> = Single.error(IllegalStateException("disk full"))
        }
        val menuModel = ChatBotViewModel(RecordingForwarder(), MessageStream(refusing, gson), Observable.never())
        // The menu holds a single leaf, which is what lets it become carousel messages that must
        // be saved.
        menuModel.addCarouselQuickMenu(
            gson.fromJson("""{"title": "Loans", "subMenus": [{"title": "Rates", "type": "imBack", "value": "r"}]}""", QuickMenu::class.java)
        )
        waitUntil("the save error") { menuModel.getEventLiveData().value != null }
        assertEquals("disk full", (menuModel.getEventLiveData().value as ErrorEvent).getErrorMessage())
    }
}
