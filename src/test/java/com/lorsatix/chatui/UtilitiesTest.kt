/*
 * Checks the small helpers. DateTimeUtils should format and parse dates, giving an empty string or
 * 0 on input it cannot read. MessageUtils' sample builders and sample JSON must parse into the
 * right content types with the chat's Gson. The test also covers RateLimiter's two delays, the URL
 * string extensions, the items tracker and overlay parsing. The date test sets the default zone to
 * UTC and puts the old one back in finally, because the formatting uses the default zone, which
 * every test in the JVM shares.
 */
package com.lorsatix.chatui

import com.google.gson.reflect.TypeToken
import com.lorsatix.chatui.ChatTestSupport.setUpChat
import com.lorsatix.chatui.ui.overlay.parseOverlayContent
import com.lorsatix.chatui.ui.uimodel.ButtonImageCarouselContent
import com.lorsatix.chatui.ui.uimodel.ButtonImageContent
import com.lorsatix.chatui.ui.uimodel.ButtonTextCarouselContent
import com.lorsatix.chatui.ui.uimodel.ButtonTextContent
import com.lorsatix.chatui.ui.uimodel.QuickReply
import com.lorsatix.chatui.ui.uimodel.TextMessageContent
import com.lorsatix.chatui.ui.uimodel.UiMessageContent
import com.lorsatix.chatui.ui.uimodel.WelcomeContent
import com.lorsatix.chatui.utils.DateTimeUtils
import com.lorsatix.chatui.utils.MessageUtils
import com.lorsatix.chatui.utils.RateLimiter
import com.lorsatix.chatui.utils.dpfUrl
import com.lorsatix.chatui.utils.httpUrl
import com.lorsatix.chatui.utils.profiling
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {

    @After
    fun tearDown() = ChatTestSupport.tearDown()

    @Test
    fun dateTimeUtilsFormatAndParseAndFallBackOnBadInput() {
        setUpChat()
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            // A seven-digit fraction of a second still parses, and only hours and minutes are
            // shown, on a 12-hour clock.
            assertEquals("10:13 AM", DateTimeUtils.getFormattedTime("2019-07-01T10:13:51.8044207Z"))
            // 42 is taken as milliseconds after the epoch and written in ISO form with Z.
            assertEquals("1970-01-01T00:00:00.042Z", DateTimeUtils.getCurrentTimestamp(42))
            assertEquals("February 03, 2024", DateTimeUtils.getFormattedInputDate("2024-02-03"))
            // The month is 1-based here: 2 means February.
            assertEquals("February 03, 2024", DateTimeUtils.getFormattedDisplayInputDate(2024, 2, 3))
            assertEquals("2024-02-03", DateTimeUtils.getFormattedInputDate(2024, 2, 3))
            // Midnight of the second day at UTC is 24 × 3600 × 1000 = 86,400,000 ms.
            assertEquals(86_400_000L, DateTimeUtils.getInputDateInMillis("1970-01-02"))

            // Each unreadable input below gives an empty string or 0 instead of throwing: null, a
            // bare time, another date order, month 13 and February 30.
            assertEquals("", DateTimeUtils.getFormattedTime(null))
            assertEquals("", DateTimeUtils.getFormattedTime("10:13"))
            assertEquals("", DateTimeUtils.getFormattedInputDate("03/02/2024"))
            assertEquals("", DateTimeUtils.getFormattedDisplayInputDate(2024, 13, 1))
            assertEquals("", DateTimeUtils.getFormattedInputDate(2024, 2, 30))
            assertEquals(0L, DateTimeUtils.getInputDateInMillis("soon"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun messageUtilsBuildMessagesAndItsSampleJsonParses() {
        val gson = setUpChat().gson()!!
        val mine = MessageUtils.generate("[]", "", true)
        val theirs = MessageUtils.generate("[]", "", false)
        assertEquals(1, mine.author)
        assertEquals(-1, theirs.author)
        // Consecutive calls get consecutive ids, and the flag sets the author: 1 for the user's
        // message, -1 otherwise.
        assertEquals(mine.id + 1, theirs.id)
        val buttons = (MessageUtils.createButtonWithText() as ButtonTextContent).payload!!.buttons
        // Only the range of the button count is checked, not an exact number.
        assertTrue(buttons.size in 1..3)
        assertEquals(3, ((MessageUtils.carouselWithImage().messageContents!![0] as ButtonImageCarouselContent).payload!!.contents.size))
        assertEquals("Unsupported Type: X", (MessageUtils.createUnsupportedType("X") as TextMessageContent).payload!!.text)

        val list = object : TypeToken<List<UiMessageContent<*>>>() {}.type
        // WELCOME_MESSAGE_CONTENT is a format string, and the text put into it becomes the welcome
        // payload.
        val welcome = gson.fromJson<List<UiMessageContent<*>>>(String.format(MessageUtils.WELCOME_MESSAGE_CONTENT, "Hello"), list)
        assertEquals("Hello", (welcome.single() as WelcomeContent).payload)
        assertTrue(gson.fromJson<List<UiMessageContent<*>>>(MessageUtils.test, list).single() is TextMessageContent)
        assertTrue(gson.fromJson(MessageUtils.MESSAGE_CONTENT, UiMessageContent::class.java) is TextMessageContent)
        assertEquals("Button 0", (gson.fromJson(MessageUtils.BUTTON_TEXT_CONTENT, UiMessageContent::class.java) as ButtonTextContent).payload!!.buttons[0].label)
        assertEquals("Account Balance", (gson.fromJson(MessageUtils.buttonImageContent, UiMessageContent::class.java) as ButtonImageContent).payload!!.title)
        assertEquals(6, (gson.fromJson(MessageUtils.CAROUSEL_WITH_TEXT, UiMessageContent::class.java) as ButtonTextCarouselContent).payload!!.contents.size)
        assertEquals(3, (gson.fromJson(MessageUtils.CAROUSEL_WITH_IMAGE, UiMessageContent::class.java) as ButtonImageCarouselContent).payload!!.contents.size)
        val replies = gson.fromJson<List<QuickReply>>(MessageUtils.QUICK_REPLIES, object : TypeToken<List<QuickReply>>() {}.type)
        // QUICK_REPLIES holds five entries, which MessageStreamTest also counts.
        assertEquals("Pain Reliever", replies[4].text)
    }

    @Test
    fun rateLimiterGivesTheFullDelayInsideItsWindowAndTheShortOneAfter() {
        val limiter = RateLimiter(100)
        // The first hit opens a 100 ms window and gives 100.
        assertEquals(100L, limiter.getHit())
        Thread.sleep(150)
        // 150 ms later the window has passed, and the hit gives 500. The call after it, inside a
        // new window, gives 100 again. The test relies on real sleep time.
        assertEquals(500L, limiter.getHit())
        assertEquals(100L, limiter.getHit())
    }

    @Test
    fun inlinesTrackedItemsAndOverlayParsing() {
        // profiling hands back the block's own value.
        assertEquals(7, profiling("seven") { 7 })
        // A .pdf link is wrapped in the Google Docs viewer with the whole link URL-encoded, so ?,
        // = and & become %3F, %3D and %26. Other links stay unchanged.
        assertEquals("https://docs.google.com/gview?embedded=true&url=a.pdf%3Fx%3D1%26y%3D2", "a.pdf?x=1&y=2".dpfUrl)
        assertEquals("a.html", "a.html".dpfUrl)
        assertEquals("https://example.com", "example.com".httpUrl)
        assertEquals("http://example.com", "http://example.com".httpUrl)

        val chatUi = setUpChat()
        chatUi.disableItemWithId(42)
        chatUi.itemsTracker.put(43, "kept")
        // disableItemWithId stores true under the id, while put stores any value.
        assertEquals(true, chatUi.itemsTracker.get(42))
        assertEquals("kept", chatUi.itemsTracker.get(43))
        assertTrue(chatUi.itemsTracker.has(42))

        // The empty key supplies the header and the nested actions object is dropped. The
        // remaining string pairs keep their order as contents.
        val overlay = """{"Fees": "None", "": "Header", "actions": {"go": 1}, "Rates": "3%"}""".parseOverlayContent()
        assertEquals("Header", overlay.header)
        assertEquals(listOf("Fees" to "None", "Rates" to "3%"), overlay.contents!!.toList())
        val headless = """{"Fees": "None"}""".parseOverlayContent()
        assertNull(headless.header)
        assertEquals(mapOf("Fees" to "None"), headless.contents)
        // JSON that cannot be read gives a null header and null contents instead of throwing.
        val broken = "{not json".parseOverlayContent()
        assertNull(broken.header)
        assertNull(broken.contents)
    }
}
