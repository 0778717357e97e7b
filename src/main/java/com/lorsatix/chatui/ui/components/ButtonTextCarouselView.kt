/*
 * Renders ButtonTextContent payloads as a DBSCarouselView with one ButtonTextView per item, each
 * given the same rounded bubble background. Button clicks are reported together with the payload
 * of the card they came from.
 */
package com.lorsatix.chatui.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorsatix.chatui.R
import com.lorsatix.chatui.ui.uimodel.Button
import com.lorsatix.chatui.ui.uimodel.ButtonTextContent

class ButtonTextCarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : DBSCarouselView<ButtonTextContent.Payload, ButtonTextCarouselView.ButtonTextViewHolder>(
    context,
    attrs,
    defStyleAttr
) {

    override fun getViewHolder(viewGroup: ViewGroup, viewType: Int): ButtonTextViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.mfe_chatbot_item_button_text,
            viewGroup,
            false
        ) as ButtonTextView
        return ButtonTextViewHolder(view)
    }

    override fun bindData(
        holder: ButtonTextViewHolder,
        payload: ButtonTextContent.Payload,
        position: Int
    ) {
        with(holder.cardView) {
            // The wrapper adds this item's payload and reads onCardButtonClickListener only when a
            // click happens, so changing that property later still reaches cards that are already
            // bound. It is assigned before setPayload because the card passes its listener to the
            // buttons during that call.
            this.buttonClickListener = { button ->
                onCardButtonClickListener?.invoke(button, payload)
            }
            this.setPayload(payload)
            this.setBackgroundResource(R.drawable.mfe_chatbot_bg_their_bubble_rounded)
        }
    }

    var onCardButtonClickListener: ((Button, ButtonTextContent.Payload?) -> Unit)? = null

    /**
     * Nested rather than inner, so the holder keeps no reference to the carousel.
     */
    class ButtonTextViewHolder(internal var cardView: ButtonTextView) :
        RecyclerView.ViewHolder(cardView)

}
