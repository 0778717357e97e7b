package com.lorsatix.chatui.persistence

import io.reactivex.Flowable
import io.reactivex.Single

/**
 * MessageStream reads only the first element of getLatestMessage lists. An empty list yields no
 * quick replies.
 */
interface MessageDataSource {
    /**
     * Used to get the full chat message stream to UI
     */
    fun getAllMessages(): Flowable<List<Message>>

    /**
     * Used to get latest chat message.
     * Its quick replies are read from the same message.
     */
    fun getLatestMessage(): Flowable<List<Message>>

    /**
     * Used to save current message
     */
    fun insert(message: Message): Single<Long>

    /**
     * Deletes all stored messages
     */
    fun deleteAllMessage()
}
