/*
 * Keeps the chat screen's state by subscribing to the message stream and an outside event stream,
 * then pushing their values into live-data holders the view observes. initStream adds three
 * subscriptions to one CompositeDisposable. Each stream error becomes an ErrorEvent on the same
 * event holder, so the view receives failures as ordinary events. Carousel quick menus are
 * expanded into messages and saved back through the message stream. All subscriptions are disposed
 * together when the ViewModel is cleared.
 */
package com.lorsatix.chatui.ui.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.lorsatix.chatui.persistence.Message
import com.lorsatix.chatui.persistence.MessageStream
import com.lorsatix.chatui.ui.events.ChatUiEvent
import com.lorsatix.chatui.ui.events.ErrorEvent
import com.lorsatix.chatui.ui.events.UiEventForwarder
import com.lorsatix.chatui.ui.menu.QuickMenu
import com.lorsatix.chatui.ui.uimodel.QuickReply
import com.lorsatix.chatui.ui.uimodel.UiChatSection
import com.lorsatix.chatui.utils.RateLimiter
import com.lorsatix.chatui.utils.applySchedulers
import com.lorsatix.chatui.utils.plusAssign
import com.lorsatix.chatui.utils.SingleLiveEvent
import com.lorsatix.multiadapter.GroupEvent
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

internal class ChatBotViewModel(
    private val delegatedForwarder: UiEventForwarder,
    private val messageStream: MessageStream,
    private val eventObservable: Observable<ChatUiEvent>
) : ViewModel(),
    UiEventForwarder {
    /**
     * Collects every subscription made here so onCleared can dispose them in one call; RxJava
     * disposes anything added after that at once.
     */
    private val compositeDisposable = CompositeDisposable()

    val chatsLiveData: SingleLiveEvent<List<UiChatSection>> = SingleLiveEvent()
    val quickRepliesLiveData: SingleLiveEvent<List<QuickReply>> = SingleLiveEvent()
    private val event: SingleLiveEvent<ChatUiEvent> = SingleLiveEvent()
    private val quickMenuRateLimiter = RateLimiter(1000)

    /**
     * Returns the private holder typed as read-only LiveData, so only this class can set events.
     */
    fun getEventLiveData(): LiveData<ChatUiEvent> {
        return event
    }

    /**
     * Hands group events straight to the injected forwarder, letting this ViewModel act as a
     * UiEventForwarder itself.
     */
    override fun forward(e: GroupEvent) {
        delegatedForwarder.forward(e)
    }

    /**
     * Nothing guards repeat calls, so calling this twice adds duplicate subscriptions that feed
     * the same holders.
     */
    fun initStream() {
        compositeDisposable += messageStream.message()
            .applySchedulers()
            .subscribe(chatsLiveData::setValue, {
                event.value = ErrorEvent(it)
            })
        compositeDisposable += messageStream.quickReplies()
            .applySchedulers()
            .subscribe(quickRepliesLiveData::setValue, {
                event.value = ErrorEvent(it)
            })
        compositeDisposable += eventObservable
            .applySchedulers()
            .subscribe(event::setValue, {
                event.value = ErrorEvent(it)
            })
    }

    fun addCarouselQuickMenu(quickMenu: QuickMenu) {
        // Menus without carousel children are ignored and nothing is saved.
        if (quickMenu.hasChildrenAsCarousel()) {
            // Messages are saved one at a time on the io scheduler, and the first failed save ends
            // the chain with an ErrorEvent.
            compositeDisposable += Flowable.fromIterable(
                quickMenu.convertToCarousel(
                    messageStream.gson
                )
            )
                // spaces the carousel messages out by the rate limiter's delay
                .flatMap { m: Message ->
                    Flowable.just(m).delay(
                        quickMenuRateLimiter.getHit(),
                        TimeUnit.MILLISECONDS
                    )
                }
                .observeOn(Schedulers.io())
                .flatMapCompletable(messageStream::saveMessage)
                .applySchedulers(Schedulers.computation())
                .subscribe({}, {
                    event.value = ErrorEvent(it)
                })
        }
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
