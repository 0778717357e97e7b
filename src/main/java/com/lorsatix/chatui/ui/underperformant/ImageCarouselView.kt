/*
 * A carousel of up to 16 image button cards. updateData binds payloads to the pre-inflated views
 * and forwards each card's button clicks to one shared listener.
 */
package com.lorsatix.chatui.ui.underperformant

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.lorsatix.chatui.R
import com.lorsatix.chatui.ui.components.ButtonImageView
import com.lorsatix.chatui.ui.uimodel.Button
import com.lorsatix.chatui.ui.uimodel.ButtonImageContent

class ImageCarouselView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CarouselView(context, attrs, defStyleAttr) {

    var onCardButtonClickListener: ((Button) -> Unit)? = null

    override val widthDimenId: Int
        get() = R.dimen.mfe_chatbot_dbs_buttons_width
    override val layout: Int
        get() = R.layout.mfe_chatbot_item_button_image
    /**
     * This gives 16 inflated children.
     */
    override val maxItems: Int
        get() = 15

    fun updateData(data: List<ButtonImageContent.Payload>) {
        scrollToStart()
        // Payloads beyond maxItems + 1 are dropped.
        itemsCount = minOf(data.size, maxItems + 1)
        // The index counts only children that received a payload. Children that are not
        // ButtonImageView are hidden without using up a payload. With 3 payloads, 3 cards show and
        // the other 13 are GONE.
        innerChildren().fold(0) { index, child ->
            if(child is ButtonImageView && index < itemsCount){
                child.visibility = View.VISIBLE
                child.buttonClickListener = { button -> onCardButtonClickListener?.invoke(button) }
                child.setPayload(data[index])
                index + 1
            } else {
                child.visibility = View.GONE
                index
            }
        }
    }
}
