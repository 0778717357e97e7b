/*
 * Binds one text card into a ButtonTextView and sets the row background from the display option on
 * the view itself. Button clicks go to mDispatcher as ButtonEvents with the card's subtitle.
 */
package com.lorsatix.chatui.ui.items

import com.lorsatix.chatui.R
import com.lorsatix.chatui.ui.components.ButtonTextView
import com.lorsatix.chatui.ui.events.ButtonEvent
import com.lorsatix.chatui.ui.uimodel.ButtonTextContent
import com.lorsatix.multiadapter.GroupEventDispatcher
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

class ButtonTextItem(
        private val payload: ButtonTextContent.Payload,
        option: DisplayOption
) : Item(option.itemId) {
    var mDispatcher: GroupEventDispatcher? = null
    private val bg=option.bgRes

    init {
        extras["inset"] = option.inset
    }
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val view = viewHolder.root as ButtonTextView
        // Set on each bind so a recycled view dispatches for this item's payload, not an earlier
        // one.
        view.buttonClickListener = {
            mDispatcher?.dispatch(ButtonEvent(it, payload.subtitle))
        }
        view.setPayload(payload)
        view.setBackgroundResource(bg)
    }

    override fun getLayout(): Int {
        return R.layout.mfe_chatbot_item_button_text
    }
}
