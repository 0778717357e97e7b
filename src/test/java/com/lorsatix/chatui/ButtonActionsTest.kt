/*
 * Drives button, link and browser handling through a real ChatBotActivity, and through
 * ButtonEventHandler on its own. The first test saves two button cards, clicks each button and
 * checks where it leads: the in-app web overlay, the deal overlay, a plain forward, or an outgoing
 * deep-link intent. It also checks that the host forwarder saw every click in order. The other
 * tests cover bare addresses in text becoming links, ButtonEventHandler forwarding first and then
 * choosing one branch by its exact type string, and openCustomTab's routing of exclusive links,
 * PDFs and plain pages.
 */
package com.lorsatix.chatui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.lorsatix.chatui.ChatTestSupport.RecordingForwarder
import com.lorsatix.chatui.ChatTestSupport.app
import com.lorsatix.chatui.ChatTestSupport.chatItems
import com.lorsatix.chatui.ChatTestSupport.idle
import com.lorsatix.chatui.ChatTestSupport.json
import com.lorsatix.chatui.ChatTestSupport.openChat
import com.lorsatix.chatui.ChatTestSupport.render
import com.lorsatix.chatui.ChatTestSupport.save
import com.lorsatix.chatui.ChatTestSupport.setUpChat
import com.lorsatix.chatui.ChatTestSupport.texts
import com.lorsatix.chatui.ChatTestSupport.waitUntil
import com.lorsatix.chatui.deeplink.DeepLinkManager
import com.lorsatix.chatui.deeplink.DeepLinkOptions
import com.lorsatix.chatui.deeplink.DeeplinkInteractor
import com.lorsatix.chatui.ui.ChatBotActivity
import com.lorsatix.chatui.ui.events.ButtonEvent
import com.lorsatix.chatui.ui.events.ButtonEventHandler
import com.lorsatix.chatui.ui.events.HyperLinkOpener
import com.lorsatix.chatui.ui.events.TextEvent
import com.lorsatix.chatui.ui.markwon.NoUnderLineLinkSpan
import com.lorsatix.chatui.ui.overlay.DealOverlayFragment
import com.lorsatix.chatui.ui.overlay.MfeWebViewOverlay
import com.lorsatix.chatui.ui.overlay.OverlayFragment
import com.lorsatix.chatui.ui.overlay.OverlayOpener
import com.lorsatix.chatui.ui.uimodel.Button
import com.lorsatix.chatui.ui.uimodel.ButtonTextContent
import com.lorsatix.chatui.ui.uimodel.TextMessageContent
import com.lorsatix.chatui.ui.utils.openCustomTab
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ButtonActionsTest {

    /**
     * Assertions below show that the empty key becomes the header row with its markdown rendered
     * ("Great **deal**" shows as "Great deal"). Each string entry becomes a title row and a body
     * row, and the non-string actions entry adds nothing.
     */
    private val overlayJson =
        """{"": "Great **deal**", "Eligibility": "Everyone", "actions": [1], "How to apply": "Tap apply"}"""

    @After
    fun tearDown() = ChatTestSupport.tearDown()

    /**
     * Lists only the overlays still attached; a dismissed one drops out after idle().
     */
    private fun overlays(activity: ChatBotActivity) = activity.supportFragmentManager.fragments.filterIsInstance<OverlayFragment>()

    private fun register(target: ComponentName, filter: IntentFilter) {
        shadowOf(app.packageManager).addActivityIfNotPresent(target)
        // Implicit startActivity resolution needs CATEGORY_DEFAULT, so it is added to every
        // registered filter.
        shadowOf(app.packageManager).addIntentFilterForActivity(target, filter.apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }

    @Test
    fun buttonsOpenLinksOverlaysAndDeepLinksAndEveryClickReachesTheHost() {
        val forwarder = RecordingForwarder()
        setUpChat(forwarder)
        // The map turns the deep-link value accounts into the path accountList and the key
        // chatbotlogin into login; both are checked further down.
        DeepLinkManager.getInstance().init(
            DeepLinkOptions("chat.host", "myapp", mapOf("accounts" to "accountList", "chatbotlogin" to "login"))
        )
        // Gives the myapp scheme a handling activity, so the deep-link intent resolves.
        register(ComponentName("com.example.host", "com.example.host.LinkActivity"), IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("myapp") })
        // One message holding two cards: the first card has openUrl, overlay and imBack buttons,
        // and the second has a deep link and sign-in.
        save(-1, json(
            ButtonTextContent().apply {
                payload = ButtonTextContent.Payload("Pick", "Choose an action", listOf(
                    Button("Open page", Button.OPEN_URL, "example.com/page"),
                    Button("See offer", Button.CL_OVERLAY, overlayJson),
                    Button("Say yes", Button.IM_BACK, "yes")
                ))
            },
            ButtonTextContent().apply {
                payload = ButtonTextContent.Payload("Account", "Your accounts", listOf(
                    Button("Accounts", Button.CL_DEEP_LINK, "accounts"),
                    Button("Log in", Button.SIGN_IN, "ignored")
                ))
            }
        ))
        val activity = openChat().get()
        // Two card rows plus the trailing padding row.
        waitUntil("the cards") { chatItems(activity).size == 3 }
        // Binds row 0 to a view; its buttons carry the ids actionButton0, actionButton1 and so on,
        // by position.
        val actions = render(activity, 0)

        // openUrl without a Custom Tabs browser: the in-app web overlay, scheme added
        actions.findViewById<View>(R.id.actionButton0).performClick()
        idle()
        // single() also asserts that exactly one web overlay is open, and its first content child
        // is the WebView.
        val web = overlays(activity).filterIsInstance<MfeWebViewOverlay>().single()
        val page = web.requireView().findViewById<ViewGroup>(R.id.overlayContent).getChildAt(0) as WebView
        assertEquals("https://example.com/page", shadowOf(page).lastLoadedUrl)
        // The title shows the loaded address. The ImageButton child clicked next is the navigation
        // button, which OverlayFragment wires to dismiss.
        val toolbar = web.requireView().findViewById<Toolbar>(R.id.toolbar)
        assertEquals("https://example.com/page", toolbar.title)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        idle()
        assertTrue(overlays(activity).none { it is MfeWebViewOverlay })

        // clOverlayAction: the deal overlay, header first, then title and body rows
        actions.findViewById<View>(R.id.actionButton1).performClick()
        idle()
        val deal = overlays(activity).filterIsInstance<DealOverlayFragment>().single()
        // The overlay's first content child is a RecyclerView, and each of its rows is rendered
        // and its texts flattened into one list.
        val list = deal.requireView().findViewById<ViewGroup>(R.id.overlayContent).getChildAt(0) as RecyclerView
        val rows = (0 until list.adapter!!.itemCount).flatMap { texts(render(list, it)) }
        assertEquals(listOf("Great deal", "Eligibility", "Everyone", "How to apply", "Tap apply"), rows)
        deal.dismiss()
        idle()
        // Malformed overlay JSON opens an overlay with only its empty header row
        DealOverlayFragment.newInstance("{not json").show(activity.supportFragmentManager, null)
        idle()
        val empty = overlays(activity).filterIsInstance<DealOverlayFragment>().single()
        // A parse failure leaves only the header row, so the adapter holds one item.
        assertEquals(1, (empty.requireView().findViewById<ViewGroup>(R.id.overlayContent).getChildAt(0) as RecyclerView).adapter!!.itemCount)
        empty.dismiss()
        idle()

        // imBack takes no opener branch; this click shows up only in the forwarder list checked at
        // the end.
        actions.findViewById<View>(R.id.actionButton2).performClick()
        val account = render(activity, 1)
        account.findViewById<View>(R.id.actionButton0).performClick()
        // The value accounts maps to accountList, and the intent is built from the options'
        // scheme, host and that path. Dispatching a deep link also finishes the activity.
        assertEquals("myapp://chat.host/accountList", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(activity.isFinishing)
        // Sign-in ignores its own value and dispatches the chatbotlogin key, which maps to login.
        account.findViewById<View>(R.id.actionButton1).performClick()
        assertEquals("myapp://chat.host/login", shadowOf(activity).nextStartedActivity.dataString)

        // All five clicks reached the host in click order, including the imBack click that opened
        // nothing.
        assertEquals(
            listOf("Open page", "See offer", "Say yes", "Accounts", "Log in"),
            forwarder.events.map { (it as ButtonEvent).button.label }
        )
        // The subtitle comes from the second argument of the card's payload.
        assertEquals("Choose an action", (forwarder.events[0] as ButtonEvent).subtitle)
        assertEquals("Your accounts", (forwarder.events[4] as ButtonEvent).subtitle)
    }

    @Test
    fun aBareAddressInMessageTextOpensAsALink() {
        setUpChat()
        save(-1, json(TextMessageContent("See example.com/help for more")))
        val activity = openChat().get()
        waitUntil("the message") { chatItems(activity).size == 2 }
        val text = render(activity, 0).findViewById<TextView>(R.id.textViewMessage)
        val link = (text.text as Spanned).getSpans(0, text.length(), NoUnderLineLinkSpan::class.java).single()
        assertEquals("http://example.com/help", link.url)
        // With no Custom Tabs browser registered yet, the click opens the in-app web overlay, and
        // its EXTRA_URL argument holds the address.
        link.onClick(text)
        idle()
        assertEquals(
            "http://example.com/help",
            overlays(activity).filterIsInstance<MfeWebViewOverlay>().single().requireArguments().getString(MfeWebViewOverlay.EXTRA_URL)
        )
    }

    @Test
    fun eachButtonTypeTakesOneBranchAfterTheEventIsForwarded() {
        val forwarder = RecordingForwarder()
        val calls = mutableListOf<String>()
        // The recording forwarder takes the view model's place as the target of every forwarded
        // event.
        val handler = ButtonEventHandler(forwarder)
            .withLinkOpener(object : HyperLinkOpener {
                override fun openLink(link: String) { calls += "link $link" }
            })
            .withDeeplinkInteractor(object : DeeplinkInteractor {
                override fun dispatch(url: String, name: String) { calls += "deep link $url $name" }
            })
            .withOverlayOpener(object : OverlayOpener {
                override fun openOverlay(content: String) { calls += "overlay $content" }
            })

        // Trace for the calls below: openUrl passes its value to the link opener; a deep link with
        // a null value dispatches an empty url with the label as its name; the overlay button
        // passes its value even with a null label; sign-in dispatches chatbotlogin and login;
        // imBack, the string OPENURL, a null type and the TextEvent reach no opener.
        handler.handle(ButtonEvent(Button("Site", Button.OPEN_URL, "u")))
        handler.handle(ButtonEvent(Button("Home", Button.CL_DEEP_LINK, null)))
        handler.handle(ButtonEvent(Button(null, Button.CL_OVERLAY, "o")))
        handler.handle(ButtonEvent(Button("Log in", Button.SIGN_IN, "p")))
        handler.handle(ButtonEvent(Button("Yes", Button.IM_BACK, "y")))
        handler.handle(ButtonEvent(Button("Site", "OPENURL", "u")))
        handler.handle(ButtonEvent(Button("None", null, "u")))
        handler.handle(TextEvent("hi"))

        // The two spaces in the deep-link entry come from the empty url.
        assertEquals(listOf("link u", "deep link  Home", "overlay o", "deep link chatbotlogin login"), calls)
        // All eight events are forwarded, including the TextEvent and the types that take no
        // branch, so forwarding does not depend on the branch.
        assertEquals(8, forwarder.events.size)
    }

    @Test
    fun openCustomTabSendsExclusiveLinksOutShowsPdfsInTheViewerAndPrefersACustomTabsBrowser() {
        setUpChat()
        val activity = openChat().get()

        // The uppercase TEL address is sent out as a plain ACTION_VIEW intent, its data unchanged,
        // and no overlay opens.
        activity.openCustomTab(url = "TEL:555 0100")
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, dial.action)
        assertEquals("TEL:555 0100", dial.dataString)
        idle()
        assertTrue(overlays(activity).isEmpty())

        activity.openCustomTab(url = "example.com/rates.pdf?v=2&lang=en")
        idle()
        assertEquals(
            "https://docs.google.com/gview?embedded=true&url=https%3A%2F%2Fexample.com%2Frates.pdf%3Fv%3D2%26lang%3Den",
            overlays(activity).filterIsInstance<MfeWebViewOverlay>().single().requireArguments().getString(MfeWebViewOverlay.EXTRA_URL)
        )

        // A browser for http and https plus a service answering the Custom Tabs action, so
        // CustomTabsClient.getPackageName now finds a package.
        val browser = ComponentName("com.example.browser", "com.example.browser.Main")
        register(browser, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("http"); addDataScheme("https") })
        val tabs = ComponentName("com.example.browser", "com.example.browser.Tabs")
        shadowOf(app.packageManager).addServiceIfNotPresent(tabs)
        shadowOf(app.packageManager).addIntentFilterForService(tabs, IntentFilter("android.support.customtabs.action.CustomTabsService"))
        // The tab intent targets that browser's package and keeps the explicit http scheme.
        // Exactly one activity is started, and the chat stays open.
        activity.openCustomTab(url = "http://example.com/help")
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals("com.example.browser", tab.`package`)
        assertEquals("http://example.com/help", tab.dataString)
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
