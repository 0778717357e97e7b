/*
 * A horizontally scrolling row of pre-inflated item views that snaps to item boundaries. The base
 * init builds one horizontal wrapper holding a spacer and maxItems + 1 inflated children.
 * Subclasses then show or hide those children and set itemsCount. Touch events go first to a fling
 * detector, which steps one item per fling. Any other gesture that ends snaps to the nearest item.
 * itemsCount must be kept up to date, because the fling clamp uses it to stop at the last shown
 * item.
 */
package com.lorsatix.chatui.ui.underperformant

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.view.children
import com.lorsatix.chatui.ui.utils.ViewUtils
import kotlin.math.abs

/**
 * Horizontal travel in pixels that a fling must exceed to count as a step.
 */
const val SWIPE_MIN_DISTANCE = 5
/**
 * Minimum absolute horizontal fling velocity, in pixels per second, for a fling to step.
 */
const val SWIPE_THRESHOLD_VELOCITY = 300

abstract class CarouselView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : HorizontalScrollView(context, attrs, defStyleAttr) {
    private var mGestureDetector: GestureDetector? = null
    /**
     * Index of the item the row last snapped or flung to, shared by the touch listener and the
     * fling handler.
     */
    private var mActiveFeature = 0
    // Kept as a single Runnable instance so a pending post can be removed again
    private val scrollZero = Runnable { scrollTo(0, 0) }
    /**
     * Cancels a scroll-to-start that is still pending, for example before the view is reused.
     */
    fun removeScrolling(){
        removeCallbacks(scrollZero)
    }
    /**
     * The 100 ms delay lets the new content lay out before the row jumps back to x = 0.
     */
    protected fun scrollToStart() {
        postDelayed(scrollZero, 100)
    }

    /**
     * These three are read inside the base init, before subclass fields exist, so overrides must
     * not depend on subclass state.
     */
    abstract val layout : Int
    abstract val maxItems : Int
    abstract val widthDimenId : Int

    protected var itemsCount = 0
    /**
     * The only direct child of the scroll view, because a HorizontalScrollView holds one child.
     */
    private val internalWrapper = LinearLayout(getContext()).apply { layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); orientation = LinearLayout.HORIZONTAL }
    // Skips the leading spacer view
    fun innerChildren(): Sequence<View> = internalWrapper.children.drop(1)

    /**
     * Snap stride in pixels: the item dimension plus the 8 dp gap.
     */
    private var itemWidth = 0
    private var diffSnap = 0

    init {
        addView(internalWrapper)
        internalWrapper.addView(View(context), LinearLayout.LayoutParams(ViewUtils.dpToPixels(context, 16), LayoutParams.MATCH_PARENT))
        val itemsGap = ViewUtils.dpToPixels(context, 8)
        itemWidth = resources.getDimensionPixelSize(widthDimenId) + itemsGap
        diffSnap = ViewUtils.dpToPixels(context, 16)
        // The inclusive range inflates maxItems + 1 children, so a subclass may show up to
        // maxItems + 1 items.
        for(i in 0..maxItems){
            val child = LayoutInflater.from(context).inflate(layout, internalWrapper, false)
            val layoutParams = LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT)
            layoutParams.marginEnd = itemsGap
            internalWrapper.addView(child, layoutParams)
        }
        mGestureDetector = GestureDetector(context, FlingGestureDetector())
        setOnTouchListener { v, event ->
            return@setOnTouchListener try {
                // When the detector reports a handled fling, the event is consumed so the snap
                // below does not override the fling's scroll.
                if (mGestureDetector!= null && mGestureDetector!!.onTouchEvent(event)) {
                    return@setOnTouchListener true
                }
                // Snap to the nearest item when the touch ends
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    // Rounds scrollX to the nearest item. For example, with itemWidth 300 and
                    // scrollX 460, (460 + 150) / 300 = 2, so the row scrolls to 600.
                    mActiveFeature = (scrollX + (itemWidth / 2)) / itemWidth
                    val scrollTo = mActiveFeature * itemWidth
                    smoothScrollTo(scrollTo, 0)
                    // Returning true keeps the HorizontalScrollView's own handling of the release
                    // from starting its own fling.
                    return@setOnTouchListener true
                }
                false
            } catch (e: Exception) {
                // On any error the event falls through to the scroll view's default handling.
                false
            }
        }
    }

    inner class FlingGestureDetector : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            try {
                // The finger moved left, so the row advances to the next item.
                if (e1.x - e2.x > SWIPE_MIN_DISTANCE) {
                    if (abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        // The index goes up by one but never past itemsCount - 1.
                        mActiveFeature = if(mActiveFeature < (itemsCount - 1)) mActiveFeature + 1 else itemsCount - 1
                        // Adds diffSnap, which matches the spacer width, as the backward fling
                        // does.
                        smoothScrollTo(mActiveFeature * itemWidth + diffSnap, 0)
                        return true
                    }
                } else if (e2.x - e1.x > SWIPE_MIN_DISTANCE) {
                    if (abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        // The index goes down by one but never below zero.
                        mActiveFeature = if(mActiveFeature > 0) mActiveFeature - 1 else 0
                        smoothScrollTo(mActiveFeature * itemWidth + diffSnap, 0)
                        return true
                    }
                }
            } catch (e: Exception) {
                Log.e("Fling", "There was an error processing the Fling event:" + e.message)
            }
            return false
        }
    }

}
