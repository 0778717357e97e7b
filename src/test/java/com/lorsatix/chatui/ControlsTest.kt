/*
 * Exercises the chat's custom views on their own, without an activity. Carousels are measured and
 * laid out by hand, fed payloads through updateData, and then read back as texts or clicked. The
 * dot button and the drawables are checked by drawing them into bitmaps, and the bubble helpers by
 * comparing resource ids and insets. NATIVE graphics mode makes Robolectric really paint, so pixel
 * colours can be read.
 */
package com.lorsatix.chatui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.View.MeasureSpec
import com.lorsatix.chatui.ChatTestSupport.idle
import com.lorsatix.chatui.ChatTestSupport.texts
import com.lorsatix.chatui.ChatTestSupport.waitUntil
import com.lorsatix.chatui.ui.components.ButtonImageCarouselView
import com.lorsatix.chatui.ui.components.ButtonTextCarouselView
import com.lorsatix.chatui.ui.components.DotImageButton
import com.lorsatix.chatui.ui.drawable.DotDrawable
import com.lorsatix.chatui.ui.drawable.NewDrawable
import com.lorsatix.chatui.ui.uimodel.Button
import com.lorsatix.chatui.ui.uimodel.ButtonImageContent
import com.lorsatix.chatui.ui.uimodel.ButtonTextContent
import com.lorsatix.chatui.ui.underperformant.ImageCarouselView
import com.lorsatix.chatui.ui.underperformant.TextCarouselView
import com.lorsatix.chatui.ui.utils.ViewUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ControlsTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light)
    /**
     * One IM_BACK button shared by every card, so each card has a button under R.id.actionButton0,
     * and clicks can be compared with this list.
     */
    private val go = listOf(Button("Go", Button.IM_BACK, "go"))

    /**
     * Measures at exactly the given size, 1080 by 1600 unless stated, and lays the view out at the
     * origin; the carousel tests call it after each update before reading children.
     */
    private fun layOut(view: View, width: Int = 1080, height: Int = 1600) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
    }

    private fun shown(list: ViewGroup) = (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }

    private fun pixels(width: Int, height: Int, draw: (Canvas) -> Unit): Bitmap =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

    /**
     * Points at a file that does not exist, so nothing is fetched; the id is set on the built
     * payload so that a later update with the same id names the same card.
     */
    private fun image(title: String, subtitle: String, id: Long) =
        ButtonImageContent.Payload("file:///no/such/card.png", title, subtitle, null, go).apply { this.id = id }

    @Test
    fun carouselViewsShowTheirCardsRebindChangedContentAndReportClicks() {
        val textClicks = mutableListOf<Pair<Button, ButtonTextContent.Payload?>>()
        val textCarousel = ButtonTextCarouselView(context).apply { onCardButtonClickListener = { b, p -> textClicks += b to p } }
        val first = ButtonTextContent.Payload("Q1", "first", go).apply { id = 1 }
        textCarousel.updateData(listOf(first, ButtonTextContent.Payload("Q2", "second", go).apply { id = 2 }))
        layOut(textCarousel)
        assertEquals(listOf("Q1", "first", "Go"), texts(textCarousel.getChildAt(0)))
        textCarousel.getChildAt(1).findViewById<View>(R.id.actionButton0).performClick()
        assertEquals("second", textClicks.single().second!!.subtitle)

        // Same id with a new title; the rebind lands only after a later pass, so the test lays out
        // again until the title shows.
        textCarousel.updateData(listOf(first.copy(title = "Q1 again").apply { id = 1 }))
        waitUntil("the new text card") { layOut(textCarousel); "Q1 again" in shown(textCarousel) }

        val imageClicks = mutableListOf<Button>()
        val imageCarousel = ButtonImageCarouselView(context).apply { onCardButtonClickListener = { imageClicks += it } }
        imageCarousel.updateData(listOf(image("Card", "Sub 1", 5)))
        layOut(imageCarousel)
        imageCarousel.getChildAt(0).findViewById<View>(R.id.actionButton0).performClick()
        assertEquals(go, imageClicks)
        // Image payloads compare by image and title only: a new subtitle alone is not rebound
        imageCarousel.updateData(listOf(image("Card", "Sub 2", 5)))
        idle(300)
        layOut(imageCarousel)
        assertTrue("Sub 1" in shown(imageCarousel))
        imageCarousel.updateData(listOf(image("Card 2", "Sub 2", 5)))
        waitUntil("the new image card") { layOut(imageCarousel); "Card 2" in shown(imageCarousel) }
    }

    @Test
    fun snappingCarouselsFillTheirPoolInOrderAndHideTheRest() {
        val tapped = mutableListOf<Button>()
        val images = ImageCarouselView(context).apply { onCardButtonClickListener = { tapped += it } }
        images.updateData(listOf(image("A", "a", 1), image("B", "b", 2)))
        val imageCards = images.innerChildren().toList()
        // The image carousel keeps a pool of sixteen cards whatever the data size, and only the
        // first two show here.
        assertEquals(16, imageCards.size)
        assertEquals(2, imageCards.count { it.visibility == View.VISIBLE })
        imageCards[1].findViewById<View>(R.id.actionButton0).performClick()
        assertEquals(go, tapped)

        val picked = mutableListOf<String>()
        val texts = TextCarouselView(context).apply { onCardButtonClickListener = { _, p -> picked += p.title } }
        texts.updateData(List(12) { ButtonTextContent.Payload("T$it", "", go) })
        val textCards = texts.innerChildren().toList()
        // Twelve text payloads show only ten cards, filled in order, so card 9 carries T9.
        assertEquals(10, textCards.count { it.visibility == View.VISIBLE })
        textCards[9].findViewById<View>(R.id.actionButton0).performClick()
        assertEquals(listOf("T9"), picked)
        // Empty data hides every pooled card as GONE rather than removing it.
        texts.updateData(emptyList())
        assertTrue(textCards.all { it.visibility == View.GONE })
    }

    @Test
    fun flingsStepOneShownCardAndLandAlikeBothWays() {
        val images = ImageCarouselView(context)
        images.updateData(List(20) { image("C$it", "", it.toLong()) })
        layOut(images, 100, 400)
        idle()
        fun fling(forward: Boolean): Int {
            // A forward fling drags from x 80 to 20 with negative x velocity, and a backward one
            // is the mirror image; y stays at 10.
            val (from, to) = if (forward) 80f to 20f else 20f to 80f
            images.FlingGestureDetector().onFling(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10f, 0),
                MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, to, 10f, 0), if (forward) -1000f else 1000f, 0f
            )
            // 300 ms of looper time lets the scroll run, and computeScroll applies the scroller's
            // current offset before scrollX is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            images.computeScroll()
            return images.scrollX
        }
        val second = fling(true)
        fling(true)
        // Two steps forward and one back land where the first step did, so each fling moves by one
        // card and both directions share positions.
        assertEquals(second, fling(false))
        // Past the sixteen shown cards the index stops, so one fling back moves at once
        val end = (1..20).map { fling(true) }.last()
        assertTrue(fling(false) < end)
    }

    @Test
    fun dotButtonAndDrawablesPaintTheirShapes() {
        val button = DotImageButton(context)
        layOut(button, 100, 100)
        // At 100 by 100 the dot sits in the top right: red at (85, 15), and white at the top row
        // above it.
        assertEquals(Color.RED, pixels(100, 100) { button.draw(it) }.getPixel(85, 15))
        assertEquals(Color.WHITE, pixels(100, 100) { button.draw(it) }.getPixel(85, 1))
        button.hideDot()
        assertNotEquals(Color.RED, pixels(100, 100) { button.draw(it) }.getPixel(85, 15))
        button.showDot()
        assertEquals(Color.RED, pixels(100, 100) { button.draw(it) }.getPixel(85, 15))

        // Sets the drawable's bounds to the whole bitmap before drawing, since a drawable paints
        // only inside its bounds.
        fun Drawable.paint(width: Int, height: Int) = pixels(width, height) { setBounds(0, 0, width, height); draw(it) }
        val badge = NewDrawable(Color.BLUE).paint(48, 32)
        assertEquals(Color.BLUE, badge.getPixel(1, 1))
        assertTrue((0 until 48).any { x -> (0 until 32).any { y -> badge.getPixel(x, y) == Color.WHITE } })
        val dot = DotDrawable(Color.GREEN).paint(20, 20)
        assertEquals(Color.GREEN, dot.getPixel(10, 10))
        // A green centre and a transparent corner show that the dot is round, not a filled square.
        assertEquals(Color.TRANSPARENT, dot.getPixel(0, 0))
    }

    @Test
    fun bubbleShapeAndInsetFollowThePositionInTheSection() {
        // getBg takes whose bubble it is, its index in the section and the section's size; a lone
        // bubble is fully rounded.
        assertEquals(R.drawable.mfe_chatbot_bg_my_bubble_rounded, ViewUtils.getBg(true, 0, 1))
        assertEquals(R.drawable.mfe_chatbot_bg_their_bubble_rounded, ViewUtils.getBg(false, 0, 1))
        // In a three-bubble section the shapes run top, middle, bottom on either side.
        assertEquals(
            listOf(R.drawable.mfe_chatbot_bg_my_bubble_top, R.drawable.mfe_chatbot_bg_my_bubble_middle, R.drawable.mfe_chatbot_bg_my_bubble_bottom),
            (0..2).map { ViewUtils.getBg(true, it, 3) }
        )
        assertEquals(
            listOf(R.drawable.mfe_chatbot_bg_their_bubble_top, R.drawable.mfe_chatbot_bg_their_bubble_middle, R.drawable.mfe_chatbot_bg_their_bubble_bottom),
            (0..2).map { ViewUtils.getBg(false, it, 3) }
        )
        assertEquals(Rect(0, 0, 16, 16), ViewUtils.getInset(true, 0, 1))
        // Rect values are left, top, right, bottom. The other side's bubbles are inset 16 on the
        // left, with a gap of 6 below each one except the section's last, which gets 16.
        assertEquals(listOf(Rect(16, 0, 0, 6), Rect(16, 0, 0, 6), Rect(16, 0, 0, 16)), (0..2).map { ViewUtils.getInset(false, it, 3) })
    }
}
