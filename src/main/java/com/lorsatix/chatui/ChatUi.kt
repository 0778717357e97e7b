/*
 * Holds the chat UI's process-wide state in a lazily created singleton and connects message
 * storage, JSON parsing and UI events. Setup follows an order: initWithApplication builds the
 * database-backed message source, registerMessageContent and setUiEventForwarder adjust
 * configuration, and init then builds Gson and sets the initialized flag. After init, those setup
 * calls are ignored. provideViewModelFactory hands the forwarder, a MessageStream over the data
 * source and Gson, and the shared event subject to the screens, while clear resets everything and
 * drops the singleton.
 */
package com.lorsatix.chatui

import android.app.Application
import android.content.Context
import android.os.Parcelable
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import com.lorsatix.chatui.persistence.LocalMessageDataSource
import com.lorsatix.chatui.persistence.Message
import com.lorsatix.chatui.persistence.MessageDataSource
import com.lorsatix.chatui.persistence.MessageDatabase
import com.lorsatix.chatui.persistence.MessageStream
import com.lorsatix.chatui.ui.events.ChatUiEvent
import com.lorsatix.chatui.ui.events.TypingEvent
import com.lorsatix.chatui.ui.events.UiEventForwarder
import com.lorsatix.chatui.ui.fragment.ViewModelFactory
import com.lorsatix.chatui.ui.items.ItemsTracker
import com.lorsatix.chatui.ui.menu.QuickMenus
import com.lorsatix.chatui.ui.uimodel.ButtonImageCarouselContent
import com.lorsatix.chatui.ui.uimodel.ButtonImageContent
import com.lorsatix.chatui.ui.uimodel.ButtonTextCarouselContent
import com.lorsatix.chatui.ui.uimodel.ButtonTextContent
import com.lorsatix.chatui.ui.uimodel.FaqContent
import com.lorsatix.chatui.ui.uimodel.MessageContentType
import com.lorsatix.chatui.ui.uimodel.TextMessageContent
import com.lorsatix.chatui.ui.uimodel.UiEventContent
import com.lorsatix.chatui.ui.uimodel.UiMessageContent
import com.lorsatix.chatui.ui.uimodel.WelcomeContent
import com.lorsatix.chatui.ui.utils.isActivityInForeground
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory
import com.google.gson.Gson
import com.jakewharton.threetenabp.AndroidThreeTen
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

class ChatUi private constructor() : ChatUiInterface {

    override val itemsTracker: ItemsTracker = ItemsTracker()
    /**
     * Starts as the null-object forwarder, and clear resets it to that, so provideViewModelFactory
     * has a non-null forwarder even when none was set.
     */
    private var uiEventForwarder: UiEventForwarder = UiEventForwarder.NullObjectForwarder()
    /**
     * Fed by showTyping and updateEvent and passed to each ViewModelFactory; as a PublishSubject
     * it reaches only subscribers present at emission and replays nothing.
     */
    private val subjectEventObservable: PublishSubject<ChatUiEvent> = PublishSubject.create()
    private lateinit var messageDataSource: MessageDataSource
    private lateinit var gson: Gson
    /**
     * Held weakly so a bound Activity is not kept reachable by this singleton; the context getter
     * returns null once it is collected or unbound.
     */
    private var contextWeakReference: WeakReference<Context?>? = null
    private var quickMenus: QuickMenus? = null
    private val _unreadMessageSubject: PublishSubject<Boolean> = PublishSubject.create()


    override val unreadMessage: PublishSubject<Boolean>
        get() {
            return _unreadMessageSubject
        }

    var lastChatLayoutManagerState: Parcelable? = null

    // reading the last known input message also resets it
    private var _lastKnownInputMessage: String = ""
    var lastKnownInputMessage: String
        get() {
            val temp = _lastKnownInputMessage
            _lastKnownInputMessage = ""
            return temp
        }
        set(value) {
            _lastKnownInputMessage = value
        }

    /**
     * While true, initWithApplication, registerMessageContent, setUiEventForwarder and init return
     * at once; init sets it and clear unsets it.
     */
    private val initialized = AtomicBoolean(false)
    val context: Context?
        get() {
            return contextWeakReference?.get()
        }

    // gson adapter : runtime type known only at runtime; the contents declare the "type" field
    // themselves, so it is kept (maintainType) rather than added on write and stripped on read
    private val adapterFactory: RuntimeTypeAdapterFactory<UiMessageContent<*>> =
        RuntimeTypeAdapterFactory.of(UiMessageContent::class.java, "type", true)

    override fun clear() {
        contextWeakReference?.clear()
        itemsTracker.clear()
        uiEventForwarder = UiEventForwarder.NullObjectForwarder()
        initialized.compareAndSet(true, false)
        // Needs initWithApplication to have run, since messageDataSource is lateinit; the delete
        // runs off the calling thread, and is awaited so that it cannot erase later messages.
        thread {
            messageDataSource.deleteAllMessage()
        }.join()
        lastChatLayoutManagerState = null
        // The next get() builds a new ChatUi whose constructor registers only the built-in content
        // types on a fresh adapter factory, so custom types must be registered again.
        instance = null
    }

    /**
     * Must run before saveMessage, clear or provideViewModelFactory, which all read the lateinit
     * messageDataSource and throw if it is unset.
     */
    override fun initWithApplication(application: Application): ChatUiInterface {
        if (initialized.get()) {
            return this
        }
        AndroidThreeTen.init(application)
        messageDataSource =
            LocalMessageDataSource(MessageDatabase.getDatabase(application)!!.getMessageDao())
        return this
    }

    override fun registerMessageContent(
        type: Class<out UiMessageContent<*>>,
        label: String
    ): ChatUiInterface {
        if (initialized.get()) {
            return this
        }
        // registerSubtype rejects a type or label already registered, such as any built-in label
        // from the init block; the rejection is logged and the call still returns this.
        try {
            adapterFactory.registerSubtype(type, label)
        } catch (ex: IllegalArgumentException) {
            Log.d("ChatUi::regUiContent", ex.message)
        }
        return this
    }

    override fun setUiEventForwarder(forwarder: UiEventForwarder): ChatUiInterface {
        if (initialized.get()) {
            return this
        }
        uiEventForwarder = forwarder
        return this
    }

    override fun saveMessage(message: Message): Single<Long> {
        return messageDataSource.insert(message)
            .doOnSuccess {
                // Emits only when the bound context is not an AppCompatActivity in the foreground,
                // which includes having no context bound; the emitted value is whether the author
                // equals -1.
                if (context is AppCompatActivity
                    && (context as AppCompatActivity).isActivityInForeground()
                ) {
                    // foreground
                } else {
                    _unreadMessageSubject.onNext(message.author == -1)
                }
            }
    }

    override fun showTyping() {
        subjectEventObservable.onNext(TypingEvent)
    }

    override fun updateEvent(event: ChatUiEvent) {
        subjectEventObservable.onNext(event)
    }

    override fun disableItemWithId(id: Long) {
        itemsTracker.disable(id)
    }


    /**
     * Call after every registerMessageContent, because the adapter factory is wired into Gson here
     * and the flag set below blocks later registrations.
     */
    override fun init(): ChatUiInterface {
        if (initialized.get()) {
            return this
        }
        gson = Gson()
            .newBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .registerTypeAdapterFactory(adapterFactory)
            .create()
        initialized.compareAndSet(false, true)
        return this
    }

    init {
        // Runs for each new ChatUi, so the built-in types are registered before any custom type.
        adapterFactory.registerSubtype(WelcomeContent::class.java, MessageContentType.WELCOME)
            .registerSubtype(TextMessageContent::class.java, MessageContentType.TEXT)
            .registerSubtype(UiEventContent::class.java, MessageContentType.EVENT)
            .registerSubtype(ButtonTextContent::class.java, MessageContentType.BUTTON_TEXT)
            .registerSubtype(ButtonImageContent::class.java, MessageContentType.BUTTON_IMAGE)
            .registerSubtype(ButtonTextCarouselContent::class.java, MessageContentType.TEXT_CAROUSEL)
            .registerSubtype(FaqContent::class.java, MessageContentType.FAQ)
            .registerSubtype(ButtonImageCarouselContent::class.java, MessageContentType.CARD_CAROUSEL)
    }

    /**
     * Needs both initWithApplication and init to have run, since it reads the lateinit
     * messageDataSource and gson.
     */
    internal fun provideViewModelFactory(): ViewModelFactory {
        return ViewModelFactory(
            uiEventForwarder,
            MessageStream(messageDataSource, gson),
            subjectEventObservable
        )
    }

    fun bindContext(context: Context) {
        // Compares with equals against the current referent, so binding the same context again
        // keeps the existing reference.
        if (context != contextWeakReference?.get()) contextWeakReference = WeakReference(context)
    }

    override fun setQuickMenus(menus: QuickMenus?): ChatUiInterface {
        quickMenus = menus
        return this
    }

    fun getQuickMenus(): QuickMenus? = quickMenus


    fun unBindContext() {
        contextWeakReference?.clear()
    }

    @VisibleForTesting
    fun gson(): Gson? = gson

    companion object {

        private var instance: ChatUi? = null

        @JvmStatic
        fun get(): ChatUi {
            if (instance == null) {
                synchronized(ChatUi::class.java) {
                    if (instance == null) {
                        instance = ChatUi()
                    }
                }
            }
            return instance!!
        }
    }
}
