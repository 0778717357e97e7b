/*
 * Binds one image-and-button card into a ButtonImageView. Its button clicks go to mDispatcher as
 * ButtonEvents that carry the card's subtitle, or an empty string when there is none.
 */
package com.lorsatix.chatui.ui.items

import android.view.View

import com.lorsatix.chatui.R
import com.lorsatix.chatui.ui.components.ButtonImageView
import com.lorsatix.chatui.ui.events.ButtonEvent
import com.lorsatix.chatui.ui.uimodel.ButtonImageContent
import com.lorsatix.multiadapter.GroupEventDispatcher
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

class ButtonImageItem(
        private val payload: ButtonImageContent.Payload,
        option: DisplayOption
) : Item(option.itemId) {
    private val bg=option.bgRes
    var mDispatcher: GroupEventDispatcher? = null


    init {
        extras["inset"]=option.inset
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val view = viewHolder.root as ButtonImageView
        // The background from the display option is copied into the payload before setPayload
        // hands the payload to the view.
        payload.bg = bg
        with(view) {
            // Reassigned on every bind because a recycled view may still hold an earlier item's
            // listener.
            buttonClickListener = {
                mDispatcher?.dispatch(ButtonEvent(it, payload.subtitle ?: ""))
            }
            setPayload(payload)
        }
    }

    override fun getLayout(): Int {
        return R.layout.mfe_chatbot_item_button_image
    }
}
