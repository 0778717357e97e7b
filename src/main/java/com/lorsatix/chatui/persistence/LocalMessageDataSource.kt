/*
 * Passes each MessageDataSource call straight to MessageDao and adds no threading or caching of
 * its own. The scheduler a caller subscribes on therefore decides where the Room work runs.
 */
package com.lorsatix.chatui.persistence

import io.reactivex.Flowable
import io.reactivex.Single

/**
 * MessageDataSource backed by the Room message table.
 */
class LocalMessageDataSource(private val dao: MessageDao) : MessageDataSource {

    override fun getAllMessages(): Flowable<List<Message>> = dao.getAllMessage()

    override fun getLatestMessage(): Flowable<List<Message>> = dao.getLastMessage()

    override fun insert(message: Message): Single<Long> = dao.insert(message)

    /**
     * Blocking Room call, so it must not run on the main thread.
     */
    override fun deleteAllMessage() {
        dao.deleteAll()
    }
}
