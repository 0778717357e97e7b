// The start: plays the host app the library lives in. ExampleApp sets the library up as an app
// would; ExampleHost saves a few messages, opens ChatBotActivity, sends a line from the compose bar,
// prints the rows the chat then shows and writes a PNG of the screen to target/. Robolectric is the
// host, so the run goes through its JUnit runner: `main` runs ExampleHost (see README).
package com.lorsatix.chatui.example

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lorsatix.chatui.ChatUi
import com.lorsatix.chatui.R
import com.lorsatix.chatui.analytics.Tracker
import com.lorsatix.chatui.analytics.TrackerManager
import com.lorsatix.chatui.deeplink.DeepLinkManager
import com.lorsatix.chatui.deeplink.DeepLinkOptions
import com.lorsatix.chatui.persistence.Message
import com.lorsatix.chatui.ui.ChatBotActivity
import com.lorsatix.chatui.ui.events.TextEvent
import com.lorsatix.chatui.ui.events.UiEventForwarder
import com.lorsatix.chatui.ui.menu.QuickMenus
import com.lorsatix.chatui.ui.uimodel.FaqContent
import com.lorsatix.chatui.ui.uimodel.TextMessageContent
import com.lorsatix.chatui.utils.MessageUtils
import com.lorsatix.multiadapter.GroupEvent
import io.reactivex.schedulers.Schedulers
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.IOException
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/**
 * Quick menu tree that Gson reads into QuickMenus in onCreate below. Top-level entries hold
 * subMenus, and only the leaves carry a type and value. newDuration and updatedAt go to
 * QuickMenuContainerImpl in ChatWindowFragment, which compares updatedAt with the stored time of
 * the last menu-button click. With no click stored, the default 0 is older.
 */
private const val MENUS = """{"newDuration": 604800000, "updatedAt": 1765000000000, "quickMenus": [
    {"title": "Cards", "subMenus": [
        {"title": "Credit cards", "subMenus": [{"title": "Card limits", "type": "imBack", "value": "card limits"}]},
        {"title": "Debit cards", "subMenus": [{"title": "Block a card", "type": "imBack", "value": "block card"}]}]},
    {"title": "Loans", "subMenus": [
        {"title": "Loan rates", "type": "imBack", "value": "loan rates"},
        {"title": "Apply for a loan", "type": "openUrl", "value": "example.com/loans"}]}]}"""

/** Saves as an app does: off the main thread, which Room refuses. */
fun save(author: Int, contents: String, quickReplies: String? = null) {
    // blockingGet makes the caller wait until Room has stored the row. Messages saved one after
    // another in run therefore keep their order and are all in place before the activity opens. In
    // this file, bot lines use author -1 and the user's lines use author 1.
    ChatUi.get().saveMessage(Message(author = author, messageContents = contents, quickReplies = quickReplies))
        .subscribeOn(Schedulers.io()).blockingGet()
}

class ExampleApp : Application() {
    override fun onCreate() {
        super.onCreate()
        ChatUi.get().initWithApplication(this)
            .setUiEventForwarder(object : UiEventForwarder {
                // Every forwarded event is printed, but only a TextEvent goes further. The user's
                // line is stored as a one-element JSON list of TextMessageContent, the same shape
                // that the samples in run use.
                override fun forward(e: GroupEvent) {
                    println("host received ${e.javaClass.simpleName}")
                    if (e is TextEvent) {
                        val gson = ChatUi.get().gson()!!
                        save(1, gson.toJson(listOf(TextMessageContent(e.message))))
                        // The bot "thinks" a moment, as a server round trip would take
                        ChatUi.get().showTyping()
                        // The reply's insert starts 800 ms late, and subscribe() returns at once,
                        // so forward finishes while the typing row shows. settle(2500) in run
                        // leaves time past that delay.
                        val reply = Message(author = -1, messageContents = gson.toJson(listOf(TextMessageContent("You said: ${e.message}"))))
                        ChatUi.get().saveMessage(reply).delaySubscription(800, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io()).subscribe()
                    }
                }
            })
            .setQuickMenus(Gson().fromJson(MENUS, QuickMenus::class.java))
            .init()
        // Sets the scheme and host for deep links, plus a map from a button's value to a path.
        // ButtonActionsTest shows the same form turning the value accounts into a link ending in
        // /accountList.
        DeepLinkManager.getInstance().init(DeepLinkOptions("example.host", "example", mapOf("accounts" to "accountList")))
        // Prints each call. AnalyticsTest shows startCollecting and stopCollecting following the
        // chat's resume and pause.
        TrackerManager.getInstance().init(object : Tracker {
            override fun trackAction(action: String, contextData: Map<String, Any>) = println("track $action $contextData")
            override fun startCollecting(activity: Activity) = println("tracking started")
            override fun stopCollecting() = println("tracking stopped")
        })
    }
}

/**
 * The qualifiers fix the screen at 360 by 720 dp, so the rows and the PNG have a known size.
 * NATIVE graphics make draw paint real pixels.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class, qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleHost {

    /**
     * Advances the paused main looper in 20 ms steps while sleeping the same real time, so
     * main-thread work and the io threads behind Room and the reply delay all move forward. The
     * default 1500 ms gives about 75 rounds.
     */
    private fun settle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /**
     * Builds a depth-first list of the non-blank texts a row shows. A view that isn't VISIBLE
     * hides its whole subtree, and an EditText counts because it is a TextView.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun run() {
        // This machine has no network: the samples' web images are refused rather than fetched
        runCatching {
            // A JVM accepts this factory only once and throws on a second call, which runCatching
            // swallows. Returning null for protocols other than http keeps their built-in
            // handlers; both http and https match startsWith.
            URL.setURLStreamHandlerFactory { protocol ->
                if (!protocol.startsWith("http")) null else object : URLStreamHandler() {
                    override fun openConnection(url: URL): URLConnection = throw IOException("offline: $url")
                }
            }
        }
        val gson = ChatUi.get().gson()!!
        // The chat shows the messages in the order they are saved. Constants holding one content
        // object are wrapped in brackets, which makes the same JSON list that gson.toJson produces
        // for a list.
        save(-1, String.format(MessageUtils.WELCOME_MESSAGE_CONTENT, "Welcome to the example bank"))
        save(-1, MessageUtils.test)
        save(-1, gson.toJson(MessageUtils.liveChatData().messageContents))
        save(-1, "[${MessageUtils.BUTTON_TEXT_CONTENT}]")
        save(-1, gson.toJson(listOf(MessageUtils.createButtonWithImage(), MessageUtils.createCarouselWithText())))
        save(-1, gson.toJson(listOf(FaqContent().apply {
            payload = FaqContent.Payload(listOf("Popular questions:"), listOf(FaqContent.Question("How do I reset my PIN?", "reset pin")), listOf("Tap one to ask."))
        })))
        save(-1, "[${MessageUtils.CAROUSEL_WITH_IMAGE}]")
        // The QUICK_REPLIES constant goes into the last message's quickReplies field, alongside
        // its text.
        save(-1, gson.toJson(listOf(TextMessageContent("Anything else?"))), MessageUtils.QUICK_REPLIES)

        // setup() takes the activity through create, start and resume; settle then lets the stored
        // messages reach the list.
        val activity = Robolectric.buildActivity(ChatBotActivity::class.java).setup().get()
        settle()
        activity.findViewById<EditText>(R.id.composeEditText).setText("What is my balance?")
        activity.findViewById<View>(R.id.sendButton).performClick()
        settle(2500)

        // childCount covers only the rows attached to the list, so rows scrolled out of view are
        // not printed.
        val list = activity.findViewById<RecyclerView>(R.id.chatRecyclerView)
        println("The chat shows:")
        (0 until list.childCount).forEach { row -> texts(list.getChildAt(row)).forEach { println("  $it") } }

        val screen = activity.window.decorView
        // An ARGB_8888 bitmap at the decor view's laid-out size, which draw fills with the whole
        // window.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path is relative to the working directory, and target/ is not created here.
        val png = File("target/chat-example.png")
        // PNG is lossless, so the quality argument of 100 is ignored.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${png.path}")
    }
}

/**
 * JUnitCore runs ExampleHost under its RobolectricTestRunner, which builds the Android
 * environment. Failure traces are printed, and the exit code is 0 only when every test passed.
 */
fun main() {
    val result = JUnitCore.runClasses(ExampleHost::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
