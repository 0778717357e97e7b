/*
 * Declares the chat UI's public entry points: chained setup calls that each return the interface,
 * storing a message as a Single of Long, and pushing typing or other events to the chat screen.
 */
package com.lorsatix.chatui

import android.app.Application
import com.lorsatix.chatui.persistence.Message
import com.lorsatix.chatui.ui.events.ChatUiEvent
import com.lorsatix.chatui.ui.events.UiEventForwarder
import com.lorsatix.chatui.ui.items.ItemsTracker
import com.lorsatix.chatui.ui.menu.QuickMenus
import com.lorsatix.chatui.ui.uimodel.UiMessageContent
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

interface ChatUiInterface {

    val itemsTracker: ItemsTracker
    val unreadMessage: PublishSubject<Boolean>

    fun initWithApplication(application: Application): ChatUiInterface

    fun registerMessageContent(
        type: Class<out UiMessageContent<*>>,
        label: String,
    ): ChatUiInterface

    fun setUiEventForwarder(forwarder: UiEventForwarder): ChatUiInterface

    fun setQuickMenus(menus: QuickMenus?): ChatUiInterface
 
    /**
     * In ChatUi, registerMessageContent and setUiEventForwarder calls made after this are ignored
     * until clear.
     */
    fun init(): ChatUiInterface

    fun saveMessage(message: Message): Single<Long>

    fun showTyping()

    fun updateEvent(event: ChatUiEvent)

    fun disableItemWithId(id: Long)

    fun clear()
}
