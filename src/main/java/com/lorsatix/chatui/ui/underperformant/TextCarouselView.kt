/*
 * A carousel of up to 10 text button cards. updateData binds payloads to the pre-inflated views
 * and logs how long the bind took. Clicks report both the button and the payload of the card that
 * was clicked.
 */
package com.lorsatix.chatui.ui.underperformant

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.lorsatix.chatui.R
import com.lorsatix.chatui.ui.components.ButtonTextView
import com.lorsatix.chatui.ui.uimodel.Button
import com.lorsatix.chatui.ui.uimodel.ButtonTextContent.Payload

class TextCarouselView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CarouselView(context, attrs, defStyleAttr) {
    var onCardButtonClickListener: ((Button, Payload) -> Unit)? = null


    override val widthDimenId: Int
        get() = R.dimen.mfe_chatbot_dbs_buttons_width
    override val layout: Int
        get() = R.layout.mfe_chatbot_item_button_text
    /**
     * This gives 10 inflated children.
     */
    override val maxItems: Int
        get() = 9

    fun updateData(data: List<Payload>){
        val start = System.currentTimeMillis()
        scrollToStart()

        // The count is capped at the number of inflated children, so a longer list is cut after
        // 10.
        itemsCount = minOf(data.size, maxItems + 1)
        // The index advances only when a ButtonTextView gets a payload. Every other child is
        // hidden. With 4 payloads, 4 cards show and 6 are GONE.
        innerChildren().fold(0) { index, child ->
            if(child is ButtonTextView && index < itemsCount){
                // Captured per card, so the click listener reports the payload this view was bound
                // to on this call.
                val payload = data[index]
                child.visibility = View.VISIBLE
                child.buttonClickListener = { button -> onCardButtonClickListener?.invoke(button, payload) }
                child.setPayload(payload)
                index + 1
            } else {
                child.visibility = View.GONE
                index
            }
        }

        // Elapsed wall-clock milliseconds since the start of updateData.
        Log.d("profiling", "update text carousel takes " + (System.currentTimeMillis() - start) + " ms")
    }
}
