/*
 * Holds process-wide chat styling values in a companion object: bubble, highlight and notification
 * colors resolved from theme attributes with resource fallbacks, dp sizes, and the compose field's
 * line limit. init fills these from a Context and must run before callers such as openCustomTab or
 * setMarkwonOrGone read the colors; until then they keep their defaults of white and zero dp. The
 * remaining functions are helpers that pick a bubble background and inset from a message's
 * position in a group and bind optional buttons to views.
 */
package com.lorsatix.chatui.ui.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.TextPaint
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.lorsatix.chatui.R
import com.lorsatix.chatui.ui.customtab.CustomTabsHelper
import com.lorsatix.chatui.ui.uimodel.Button

class ViewUtils {
    companion object {
        var maxLines = 5
        var myBubbleColor = Color.WHITE
            private set
        var myHighLightColor = Color.WHITE
            private set
        private var theirBubbleColor = Color.WHITE
        var theirHighLightColor = Color.WHITE
            private set
        var notificationColor = Color.parseColor("#FF3E3E")
            private set

        var fourDp = 0f
            private set

        var twelveDp = 0f
            private set

        private var textPaint = TextPaint()
        /**
         * The context must be an AppCompatActivity because the last step casts it; any other
         * Context throws ClassCastException after all the values are already set.
         */
        fun init(context: Context) {
            myBubbleColor = themeAttributeToColor(
                R.attr.mfe_chatbot_my_bubble_color,
                context,
                R.color.mfe_chatbot_my_bubble_default
            )
            myHighLightColor = themeAttributeToColor(
                R.attr.mfe_chatbot_my_highlight_color,
                context,
                R.color.mfe_chatbot_my_highlight_default
            )
            theirBubbleColor = themeAttributeToColor(
                R.attr.mfe_chatbot_their_bubble_color,
                context,
                R.color.mfe_chatbot_their_bubble_default
            )
            theirHighLightColor = themeAttributeToColor(
                R.attr.mfe_chatbot_their_highlight_color,
                context,
                android.R.color.holo_blue_light
            )
            notificationColor = themeAttributeToColor(
                R.attr.mfe_chatbot_notification_color,
                context,
                R.color.mfe_chatbot_noti_color
            )
            fourDp =
                dpToPixels(context, 4).toFloat()
            twelveDp = dpToPixels(context, 12).toFloat()
            paddingItemHeight = context.resources.getDimensionPixelSize(
                R.dimen.mfe_chatbot_padding_item_height
            )
            val composeTextSize = context.resources.getDimensionPixelSize(
                R.dimen.mfe_chatbot_compose_text_size
            )
            textPaint.textSize = composeTextSize * 1f
            val textBounds = Rect()
            // The bounds of "pL" span both a descender and a capital, giving one line's drawn
            // height in pixels.
            textPaint.getTextBounds("pL", 0, 2, textBounds)
            val textHeight = textBounds.height()
            val composeTextMaxHeight = context.resources.getDimensionPixelSize(
                R.dimen.mfe_chatbot_max_height
            )
            // Integer division: a 200px maximum over a 38px line gives 5. A zero height throws
            // ArithmeticException, which is caught, so maxLines keeps its earlier value.
            try {
                maxLines =
                    composeTextMaxHeight / textHeight
            } catch (ignore: Exception) {
            }
            Log.d("ViewUtils", "Max height for compose text $maxLines")
            CustomTabsHelper.getPackageNameToUse(context as AppCompatActivity)
        }

        /**
         * With resolveRefs true, a resourceId of 0 means the attribute holds a literal color in
         * data; otherwise the color resource is loaded. An attribute missing from the theme falls
         * back to fallbackColorId.
         */
        private fun themeAttributeToColor(
            themeAttributeId: Int,
            context: Context,
            fallbackColorId: Int
        ): Int {
            val outValue = TypedValue()
            val wasResolved = context.theme.resolveAttribute(
                themeAttributeId,
                outValue,
                true
            )
            return if (wasResolved) {
                if (outValue.resourceId == 0) {
                    // It's not a color resource, but a direct color value
                    outValue.data
                } else ContextCompat.getColor(context, outValue.resourceId)
            } else {
                ContextCompat.getColor(
                    context,
                    fallbackColorId
                )
            }
        }

        /**
         * Truncates rather than rounds: 4dp at density 2.625 is 10.5, giving 10.
         */
        fun dpToPixels(context: Context, dp: Int): Int {
            return (dp * context.resources.displayMetrics.density).toInt()
        }
        fun dpToPixels(context: Context, dp: Float): Int {
            return (dp * context.resources.displayMetrics.density).toInt()
        }

        /**
         * A null list counts as size 0, so every index is absent.
         */
        private fun hasButtonAtIndex(buttons: List<Button>?, index: Int) =
            (buttons?.size ?: 0) > index

        /**
         * Stays 100 until init reads the dimension resource.
         */
        var paddingItemHeight = 100

        /**
         * Picks a drawable by position in a run of consecutive bubbles: a run of 1 is fully
         * rounded, and in a run of 3 index 0 is top, 1 is middle and 2 is bottom.
         */
        fun getBg(isMe: Boolean, index: Int, length: Int): Int {
            return if (length == 1) {
                if (isMe) {
                    R.drawable.mfe_chatbot_bg_my_bubble_rounded
                } else {
                    R.drawable.mfe_chatbot_bg_their_bubble_rounded
                }
            } else {
                if (index == 0) {
                    if (isMe) {
                        R.drawable.mfe_chatbot_bg_my_bubble_top
                    } else {
                        R.drawable.mfe_chatbot_bg_their_bubble_top
                    }
                } else if (index == length - 1) {
                    if (isMe) {
                        R.drawable.mfe_chatbot_bg_my_bubble_bottom
                    } else {
                        R.drawable.mfe_chatbot_bg_their_bubble_bottom
                    }
                } else {
                    if (isMe) {
                        R.drawable.mfe_chatbot_bg_my_bubble_middle
                    } else {
                        R.drawable.mfe_chatbot_bg_their_bubble_middle
                    }
                }
            }
        }

        /**
         * The 16 side inset goes on the right for my bubbles and the left for theirs. The bottom
         * is 16 after the last or only bubble and 6 between bubbles of a run, with the values used
         * as given and not converted from dp.
         */
        fun getInset(isMe: Boolean, index: Int, length: Int): Rect {
            val firstInset = if (isMe) 0 else 16
            val lastInset = if (isMe) 16 else 0
            return if (length == 1) {
                Rect(firstInset, 0, lastInset, 16)
            } else {
                if (index == 0) {
                    Rect(firstInset, 0, lastInset, 6)
                } else if (index == length - 1) {
                    Rect(firstInset, 0, lastInset, 16)
                } else {
                    Rect(firstInset, 0, lastInset, 6)
                }
            }
        }

        /**
         * Shows the button at idx with its label and divider, or hides both when the list is null
         * or too short.
         */
        fun processButtons(
            buttons: List<Button>?,
            divider: View,
            button: TextView,
            idx: Int,
            invoker: ((Button) -> Unit)?,
        ) {
            if (hasButtonAtIndex(buttons, idx)) {
                divider.visibility = View.VISIBLE
                // The !! holds because hasButtonAtIndex returns false for a null list.
                button.text = buttons!![idx].label
                button.visibility = View.VISIBLE
                button.setOnClickListener {
                    // The tap reads buttons[idx] from the captured list, and a null invoker makes
                    // the click do nothing.
                    invoker?.invoke(buttons[idx])
                }
            } else {
                button.visibility = View.GONE
                divider.visibility = View.GONE
            }
        }
    }
}
