/*
 * Builds ChatBotViewModel instances for a ViewModelProvider and passes this factory's forwarder,
 * message stream and event stream into each one.
 */
package com.lorsatix.chatui.ui.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorsatix.chatui.persistence.MessageStream
import com.lorsatix.chatui.ui.events.ChatUiEvent
import com.lorsatix.chatui.ui.events.UiEventForwarder
import io.reactivex.Observable

internal class ViewModelFactory(
    private val forwarder: UiEventForwarder,
    private val messageStream: MessageStream,
    private val eventObservable: Observable<ChatUiEvent>
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked because T is known only through modelClass at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // This accepts ChatBotViewModel or any supertype, ViewModel included; any other class
        // throws.
        if (modelClass.isAssignableFrom(ChatBotViewModel::class.java)) {
            return ChatBotViewModel(forwarder, messageStream, eventObservable) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
