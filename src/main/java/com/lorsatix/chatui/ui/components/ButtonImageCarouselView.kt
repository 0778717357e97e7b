/*
 * Renders ButtonImageContent payloads as a DBSCarouselView, creating one ButtonImageView per item
 * and forwarding each card's button clicks to onCardButtonClickListener.
 */
package com.lorsatix.chatui.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorsatix.chatui.R
import com.lorsatix.chatui.ui.uimodel.Button
import com.lorsatix.chatui.ui.uimodel.ButtonImageContent

class ButtonImageCarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : DBSCarouselView<ButtonImageContent.Payload, ButtonImageCarouselView.CardViewHolder>(
    context,
    attrs,
    defStyleAttr
) {

    override fun getViewHolder(viewGroup: ViewGroup, viewType: Int): CardViewHolder {
        // The root of the item layout must be a ButtonImageView, or this cast throws.
        val view =
            LayoutInflater.from(context).inflate(
                R.layout.mfe_chatbot_item_button_image,
                viewGroup,
                false
            ) as ButtonImageView
        return CardViewHolder(view)
    }

    override fun bindData(holder: CardViewHolder, payload: ButtonImageContent.Payload, position: Int) {
        // This must be assigned before setPayload, because the card hands its current listener to
        // the buttons during that call. A later change to onCardButtonClickListener only reaches
        // items bound afterwards.
        holder.cardView.buttonClickListener = onCardButtonClickListener
        holder.cardView.setPayload(payload)
    }

    var onCardButtonClickListener: ((Button) -> Unit)? = null

    inner class CardViewHolder(var cardView: ButtonImageView) : RecyclerView.ViewHolder(cardView)
}
