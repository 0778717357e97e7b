/*
 * Turns stored messages into UI chat sections and quick replies by parsing their JSON with Gson,
 * and saves new messages through the data source. message() emits one full snapshot and then each
 * newest row, and every emission is folded into uiChatMessages. That list lasts across calls, so
 * subscribers see one growing list. quickReplies() reads only the newest row. Both parsers are
 * synchronized on this object, so they never run at the same time.
 */
package com.lorsatix.chatui.persistence

import android.util.Log
import androidx.annotation.WorkerThread
import com.lorsatix.chatui.ui.uimodel.QuickReply
import com.lorsatix.chatui.ui.uimodel.UiChatSection
import com.lorsatix.chatui.ui.uimodel.UiMessageContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Flowable
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicLong

class MessageStream(private val dataSource: MessageDataSource, val gson: Gson) {


    private val messageContentsType: Type
    private val quickRepliesType: Type

    init {
        // TypeToken prevents type erasure for generic types
        messageContentsType = object : TypeToken<MutableList<UiMessageContent<*>>>() {

        }.type // extract type parameters of the subclass
        quickRepliesType = object : TypeToken<List<QuickReply>>() {

        }.type // extract type parameters of the subclass
    }

    private val uiChatMessages = mutableListOf<UiChatSection>()

    // Source of increasing ids for the in-memory UiChatSection list
    private val atomicId = AtomicLong(0)

    /**
     * take(1) supplies the history once, and skip(1) drops the latest-row stream's first emission
     * because that row is already in the history, so later emissions carry the newest row after
     * each table change.
     */
    fun message(): Flowable<List<UiChatSection>> {
        return Flowable.merge(
            dataSource.getAllMessages().take(1),
            dataSource.getLatestMessage().skip(1)
        )
            .map { parseMessage(it) }
    }


    fun quickReplies(): Flowable<List<QuickReply>> {
        return dataSource.getLatestMessage().map { parseQuickReply(it) }
    }


    /**
     * The inserted row id from the Single is dropped, and only success or error is passed on.
     */
    fun saveMessage(message: Message): Completable {
        return Completable.fromSingle(dataSource.insert(message))
    }


    @WorkerThread
    @Synchronized
    private fun parseQuickReply(message: List<Message>): List<QuickReply> {
        if (message.isEmpty()) return emptyList()
        // getLastMessage limits the query to one row, so index 0 is the newest message.
        val lastMessage = message[0]
        var quickReplies: List<QuickReply>? = emptyList()
        val quickRepliesString = lastMessage.quickReplies
        if (!quickRepliesString.isNullOrEmpty()) quickReplies =
            gson.fromJson<List<QuickReply>>(quickRepliesString, quickRepliesType)
        // Gson returns null for the JSON text null, and that case becomes an empty list.
        return if (quickReplies == null) emptyList() else quickReplies

    }

    @WorkerThread
    @Synchronized
    private fun parseMessage(messages: List<Message>): List<UiChatSection> {
        if (!messages.isEmpty()) {
            for (message in messages) {
                Log.d("parseMessage", "message Id " + message.id)
                // A parse or merge failure loses only this message, and the loop goes on to the
                // next one.
                try {
                    val contents =
                        gson.fromJson<MutableList<UiMessageContent<*>>>(
                            message.messageContents,
                            messageContentsType
                        )

                    // Consecutive messages from the same author are merged into one section
                    if (!uiChatMessages.isEmpty() && uiChatMessages[uiChatMessages.size - 1].author == message.author) {
                        // For example, authors 1, 1, 2 arriving in that order give one section
                        // with the contents of both author-1 messages and a second section for
                        // author 2.
                        uiChatMessages[uiChatMessages.size - 1].messageContents!!.addAll(
                            contents
                        )
                    } else {
                        // incrementAndGet makes section ids start at 1.
                        uiChatMessages.add(
                            UiChatSection(
                                atomicId.incrementAndGet(),
                                message.author,
                                contents
                            )
                        )
                    }
                } catch (e: Exception) {
                    // Messages that cannot be parsed are skipped
                }
            }
        }
        // Returns the shared list itself rather than a copy, so it keeps growing with each
        // emission.
        return uiChatMessages
    }
}
