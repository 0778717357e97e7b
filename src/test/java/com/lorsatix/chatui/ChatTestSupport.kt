/*
 * Plays the host app around the chat library's Robolectric tests: it sets ChatUi up, saves
 * messages through the library, opens ChatBotActivity and reads back what the chat list shows.
 * Room and the Rx io scheduler finish their work off the main thread, and it reaches the screen
 * only while the main looper runs, so every read goes through idle or waitUntil. Each chat opened
 * is remembered, so tearDown can close it, clear the library and wait for the stored rows to go
 * before the next test.
 */
package com.lorsatix.chatui

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorsatix.chatui.persistence.Message
import com.lorsatix.chatui.persistence.MessageDatabase
import com.lorsatix.chatui.ui.ChatBotActivity
import com.lorsatix.chatui.ui.events.UiEventForwarder
import com.lorsatix.chatui.ui.menu.QuickMenus
import com.lorsatix.chatui.ui.uimodel.UiMessageContent
import com.lorsatix.multiadapter.GroupEvent
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.IOException
import java.time.Duration
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler

/** Set-up, waiting and reading helpers shared by the tests; each test plays the host app. */
object ChatTestSupport {

    /**
     * Runs once, on first use of this object; a JVM accepts the factory only once, so a later
     * attempt throws and runCatching swallows it.
     */
    init {
        // Keeps image loads off the network: sample and FAQ cards name web images.
        runCatching {
            // Returning null for other protocols keeps their default handlers, so file URLs still
            // open; https also starts with http.
            URL.setURLStreamHandlerFactory { protocol -> if (protocol.startsWith("http")) OfflineHandler else null }
        }
    }

    private object OfflineHandler : URLStreamHandler() {
        override fun openConnection(url: URL): URLConnection = throw IOException("offline: $url")
    }

    val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Keeps every forwarded event in arrival order, so tests can assert exactly what reached the
     * host.
     */
    class RecordingForwarder : UiEventForwarder {
        val events = mutableListOf<GroupEvent>()
        override fun forward(e: GroupEvent) {
            events += e
        }
    }

    /**
     * The setup calls come before init() because ChatUiSetupTest shows that calls made after it
     * are ignored.
     */
    fun setUpChat(forwarder: UiEventForwarder = RecordingForwarder(), menus: QuickMenus? = null): ChatUi {
        val chatUi = ChatUi.get()
        chatUi.initWithApplication(app).setUiEventForwarder(forwarder).setQuickMenus(menus).init()
        return chatUi
    }

    /**
     * Writes the contents as one JSON list with the library's own Gson; the !! throws if gson()
     * returns null.
     */
    fun json(vararg contents: UiMessageContent<*>): String = ChatUi.get().gson()!!.toJson(contents.toList())

    /** Saves as the host does; Room refuses the main thread, which is the test's. */
    fun save(author: Int, messageContents: String, quickReplies: String? = null): Long =
        ChatUi.get().saveMessage(Message(author = author, messageContents = messageContents, quickReplies = quickReplies))
            .subscribeOn(Schedulers.io()).blockingGet()

    /**
     * blockingFirst takes only the DAO stream's first emission, which holds the rows stored at the
     * moment of the call.
     */
    fun storedMessages(): List<Message> =
        MessageDatabase.getDatabase(app)!!.getMessageDao().getAllMessage().blockingFirst()

    private val openChats = mutableListOf<ActivityController<ChatBotActivity>>()

    fun openChat(): ActivityController<ChatBotActivity> =
        Robolectric.buildActivity(ChatBotActivity::class.java).setup().also { openChats += it; idle() }

    /** Runs the main looper, its clock along with the real one, so work posted from other threads lands. */
    fun idle(millis: Long = 200) {
        val end = System.currentTimeMillis() + millis
        // A do-while, so even idle(0) runs one round; the default 200 ms runs about twenty 10 ms
        // rounds, and the closing idle() runs whatever is due at the end.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun waitUntil(what: String, timeoutMillis: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        // The condition is checked before any idling, so one that is already true returns at once;
        // otherwise it is polled every 20 ms until the timeout fails the test.
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            idle(20)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun chatAdapter(activity: ChatBotActivity): GroupAdapter<GroupieViewHolder> =
        activity.findViewById<RecyclerView>(R.id.chatRecyclerView).adapter as GroupAdapter<GroupieViewHolder>

    fun chatItems(activity: ChatBotActivity): List<Item<*>> =
        chatAdapter(activity).let { adapter -> List(adapter.itemCount) { adapter.getItem(it) } }

    fun render(activity: ChatBotActivity, position: Int): View =
        render(activity.findViewById<RecyclerView>(R.id.chatRecyclerView), position)

    /** Creates and binds a holder for the row at [position], as the list does when it scrolls there. */
    fun render(list: RecyclerView, position: Int): View {
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The holder is made apart from the list's own rows, so rows off screen can be read too;
        // idle(50) lets work posted during binding land.
        val holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        idle(50)
        return holder.itemView
    }

    /** The texts of the visible text views under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        // An invisible or gone view hides its whole subtree; buttons and edit texts count as text
        // views.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun allTexts(activity: ChatBotActivity): List<String> =
        chatItems(activity).indices.flatMap { texts(render(activity, it)) }

    /** Closes the chats and clears the library as a host does; waits for clear()'s delete to have run. */
    fun tearDown() {
        // Closed chats stop streaming, so nothing they post lands in the next test
        openChats.filterNot { it.get().isDestroyed }.forEach { chat ->
            runCatching { chat.pause().stop() }
            // A test may already have paused a chat, so a failing pause or stop is ignored and
            // destroy still runs.
            chat.destroy()
        }
        openChats.clear()
        idle(50)
        // Gives the instance that ChatUi.get() now returns the application before it saves and
        // clears.
        ChatUi.get().initWithApplication(app)
        // With one row stored, the wait below can only pass once clear()'s delete has run, not
        // because the table was empty already.
        save(1, "[]")
        ChatUi.get().clear()
        waitUntil("the stored messages to be deleted") { storedMessages().isEmpty() }
    }
}
