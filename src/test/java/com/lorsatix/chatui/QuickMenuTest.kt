/*
 * Checks quick menus at three levels. On the chat screen it covers opening the menu list, its
 * badges, the dot on the menu button, going a level down and back, and a menu of leaves turning
 * into a title message plus a button carousel. On the QuickMenu model it covers which menus count
 * as a carousel, when one is new, and the two rows convertToCarousel builds. It also drives
 * QuickMenusController against a fake IQuickMenuContainer. GraphicsMode NATIVE makes Robolectric
 * draw real pixels, which dotShown needs because the dot is painted, not a view.
 */
package com.lorsatix.chatui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorsatix.chatui.ChatTestSupport.RecordingForwarder
import com.lorsatix.chatui.ChatTestSupport.allTexts
import com.lorsatix.chatui.ChatTestSupport.chatItems
import com.lorsatix.chatui.ChatTestSupport.idle
import com.lorsatix.chatui.ChatTestSupport.openChat
import com.lorsatix.chatui.ChatTestSupport.render
import com.lorsatix.chatui.ChatTestSupport.setUpChat
import com.lorsatix.chatui.ChatTestSupport.storedMessages
import com.lorsatix.chatui.ChatTestSupport.texts
import com.lorsatix.chatui.ChatTestSupport.waitUntil
import com.lorsatix.chatui.ui.components.ComposeMessageView
import com.lorsatix.chatui.ui.components.DotImageButton
import com.lorsatix.chatui.ui.drawable.DotDrawable
import com.lorsatix.chatui.ui.drawable.NewDrawable
import com.lorsatix.chatui.ui.events.ButtonEvent
import com.lorsatix.chatui.ui.items.ButtonTextCarouselItem
import com.lorsatix.chatui.ui.items.TextMessageItem
import com.lorsatix.chatui.ui.menu.IQuickMenu
import com.lorsatix.chatui.ui.menu.IQuickMenuContainer
import com.lorsatix.chatui.ui.menu.QuickMenu
import com.lorsatix.chatui.ui.menu.QuickMenus
import com.lorsatix.chatui.ui.menu.QuickMenusController
import com.lorsatix.chatui.ui.uimodel.Button
import com.lorsatix.chatui.ui.uimodel.ButtonTextCarouselContent
import com.lorsatix.chatui.ui.uimodel.TextMessageContent
import com.lorsatix.chatui.ui.uimodel.UiMessageContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QuickMenuTest {

    /**
     * Cards and Loans get updatedAt now, so with the one-day newDuration they were updated moments
     * ago; Old's 0 lies far in the past.
     */
    private val now = System.currentTimeMillis()
    /**
     * Cards has submenus that have submenus of their own, Loans has only leaves, and Old has none.
     * These are the three cases hasChildrenAsCarousel tells apart.
     */
    private val menusJson = """{"newDuration": 86400000, "updatedAt": $now, "quickMenus": [
        {"title": "Cards", "updatedAt": $now, "subMenus": [
            {"title": "Credit", "subMenus": [{"title": "Apply", "type": "imBack", "value": "apply credit"}]},
            {"title": "Debit"}]},
        {"title": "Loans", "iconUrl": "file:///no/such/loans.png", "updatedAt": $now, "subMenus": [
            {"title": "Rates", "type": "imBack", "value": "loan rates"},
            {"title": "Apply for a loan", "type": "openUrl", "value": "example.com/loans"}]},
        {"title": "Old", "updatedAt": 0}]}"""

    /**
     * Each call parses afresh, so no test shares menu objects with another.
     */
    private fun menus(): QuickMenus = Gson().fromJson(menusJson, QuickMenus::class.java)

    @After
    fun tearDown() = ChatTestSupport.tearDown()

    private fun dotShown(button: DotImageButton): Boolean {
        // The bitmap matches the laid-out button, so the button must already be measured; a zero
        // width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(button.width, button.height, Bitmap.Config.ARGB_8888)
        button.draw(Canvas(bitmap))
        // The sampled point lies 5 dp in from the top and the right edge. At density 2 that is 10
        // px, so on a 96 px wide button the pixel read is (86, 10).
        val radius = button.resources.displayMetrics.density * 5
        // The hex literal does not fit an Int, so Kotlin makes it a Long. toInt gives the signed
        // ARGB value that getPixel returns.
        return bitmap.getPixel((button.width - radius).toInt(), radius.toInt()) == 0xFFFF3E3E.toInt()
    }

    @Test
    fun menusOpenGoALevelDownAndBackAndALeafMenuBecomesTwoMessages() {
        val forwarder = RecordingForwarder()
        setUpChat(forwarder, menus())
        val chat = openChat()
        val activity = chat.get()
        val compose = activity.findViewById<ComposeMessageView>(R.id.composeMessageView)
        val menuList = activity.findViewById<RecyclerView>(R.id.menuRecyclerView)
        // A height of 0 means the list starts collapsed.
        assertEquals(0, menuList.layoutParams.height)
        // The menus were updated now and have never been opened on this chat, so the button
        // carries the dot.
        assertTrue(dotShown(compose.menuButton))

        compose.menuButton.performClick()
        idle()
        // Opening the list clears the dot at once.
        assertFalse(dotShown(compose.menuButton))
        assertTrue(menuList.layoutParams.height > 0)
        // render binds the row at each position to a view; the root level has exactly these three
        // rows.
        val root = (0 until 3).map { render(menuList, it) }
        assertEquals(listOf("Cards", "Loans", "Old"), root.flatMap(::texts))
        // Index 2 of compoundDrawables is the drawable at the right of the title.
        val badges = root.map { it.findViewById<TextView>(R.id.menu_title).compoundDrawables[2] }
        assertTrue(badges[0] is DotDrawable)
        assertTrue(badges[1] is NewDrawable)
        assertNull(badges[2])

        // Cards is not a carousel, so clicking it goes a level down. The compose view hides, and
        // the list shows a Cards header followed by its two children.
        root[0].performClick()
        idle()
        assertEquals(View.GONE, compose.visibility)
        assertEquals(listOf("Cards", "Credit", "Debit"), (0 until 3).flatMap { texts(render(menuList, it)) })
        // The back control sits in the header row at position 0.
        render(menuList, 0).findViewById<View>(R.id.menuHeaderBack).performClick()
        idle()
        assertEquals(View.VISIBLE, compose.visibility)
        // Going back restores both the compose view and the root rows.
        assertEquals(listOf("Cards", "Loans", "Old"), (0 until 3).flatMap { texts(render(menuList, it)) })

        // Loans holds only leaves, so clicking it collapses the list and posts messages instead of
        // opening a level.
        render(menuList, 1).performClick()
        idle()
        assertEquals(0, menuList.layoutParams.height)
        // Two messages make three items, just as one message makes two in TypingAndEventsTest,
        // where the last item is a PaddingItem.
        waitUntil("the two carousel messages") { chatItems(activity).size == 3 }
        // The title row is stored as the user's (1) and the carousel as the bot's (-1), matching
        // the model test below.
        assertEquals(listOf(-1, 1), storedMessages().map { it.author }.sorted())
        assertTrue(chatItems(activity)[0] is TextMessageItem)
        assertTrue(chatItems(activity)[1] is ButtonTextCarouselItem)
        val texts = allTexts(activity)
        // View Answer is the label every carousel card's button gets.
        listOf("Loans", "Rates", "Apply for a loan", "View Answer").forEach { assertTrue(it in texts) }

        // actionButton0 in the carousel item is the Rates card's button. Pressing it should
        // forward one ButtonEvent that carries the card's value and has the card's title as
        // subtitle.
        render(activity, 1).findViewById<View>(R.id.actionButton0).performClick()
        val event = forwarder.events.single() as ButtonEvent
        assertEquals(Button("View Answer", "imBack", "loan rates"), event.button)
        assertEquals("Rates", event.subtitle)

        // Pressed after the menus' last change: no dot on the next visit
        chat.pause().stop().destroy()
        // The chat is closed and a new one opened, so the press is remembered beyond the activity:
        // the fresh button has no dot.
        assertFalse(dotShown(openChat().get().findViewById<ComposeMessageView>(R.id.composeMessageView).menuButton))
    }

    @Test
    fun onlyAMenuOfLeavesIsACarouselAndNewLastsForNewDuration() {
        val gson = setUpChat().gson()!!
        val (cards, loans, old) = menus().subMenus
        assertFalse(cards.hasChildrenAsCarousel())
        assertTrue(loans.hasChildrenAsCarousel())
        assertFalse(old.hasChildrenAsCarousel())
        // Loans, updated now, is new within one day but not within 0 ms. Old, at 0, lies decades
        // outside a day.
        assertTrue(loans.isNew(86400000))
        assertFalse(loans.isNew(0))
        assertFalse(old.isNew(86400000))

        // Both rows hold their content as JSON lists, which the test parses back with the chat's
        // Gson.
        val (title, carousel) = loans.convertToCarousel(gson)
        val type = object : TypeToken<List<UiMessageContent<*>>>() {}.type
        assertEquals(1, title.author)
        assertEquals("Loans", (gson.fromJson<List<UiMessageContent<*>>>(title.messageContents, type)[0] as TextMessageContent).payload!!.text)
        assertEquals(-1, carousel.author)
        val cardsOfCarousel = (gson.fromJson<List<UiMessageContent<*>>>(carousel.messageContents, type)[0] as ButtonTextCarouselContent).payload!!.contents
        // Each leaf becomes one card: its title is the card's subtitle, and its type and value are
        // the button's.
        assertEquals(listOf("Rates", "Apply for a loan"), cardsOfCarousel.map { it.subtitle })
        assertEquals(Button("View Answer", "openUrl", "example.com/loans"), cardsOfCarousel[1].buttons.single())
    }

    @Test
    fun controllerGoesDownBackAndClearsToTheRoot() {
        val shown = mutableListOf<Pair<Int, IQuickMenu>>()
        val calls = mutableListOf<String>()
        var click: (QuickMenu) -> Unit = {}
        var back: View.OnClickListener? = null
        // The fake records each showMenu as a direction and a menu, and each hide or clear as a
        // word. It keeps the listeners the controller installs so the test can fire them.
        val container = object : IQuickMenuContainer {
            override val isMenuShown get() = shown.isNotEmpty()
            override fun showMenu(direction: Int, menu: IQuickMenu) { shown += direction to menu }
            override fun hideMenu() { calls += "hide" }
            override fun clearMenu() { calls += "clear" }
            override fun setQuickMenuClickListener(listener: (QuickMenu) -> Unit) { click = listener }
            override fun setBackListener(listener: View.OnClickListener) { back = listener }
        }
        val root = menus()
        val carousels = mutableListOf<QuickMenu>()
        // The callback receives each menu that should be shown as a carousel.
        val controller = QuickMenusController(root) { carousels += it }
        controller.attachToMenuContainer(container)
        // Attaching hides the container once, before anything is shown.
        assertEquals(listOf("hide"), calls)

        controller.showMenu()
        val cards = root.subMenus[0]
        click(cards)
        // showMenu shows the root with direction 0, and a click on Cards shows Cards with
        // direction 1.
        assertEquals(listOf(0, 1), shown.map { it.first })
        assertSame(cards, shown.last().second)
        back!!.onClick(null)
        // Back shows the root again with direction -1.
        assertEquals(-1 to root, shown.last())

        click(cards)
        // Credit holds only a leaf, so it goes to the carousel callback instead of opening a
        // level.
        click(cards.subMenus[0])
        assertEquals(listOf(cards.subMenus[0]), carousels)
        // After a carousel the deque holds only the root again, and the container was cleared and
        // then hidden.
        assertEquals(listOf(root), controller.menusDeque.toList())
        assertEquals(listOf("hide", "clear", "hide"), calls)
    }
}
