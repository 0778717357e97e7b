/*
 * Shows a row of text cards with buttons through a TextCarouselView as one Groupie item. Each bind
 * passes cardsList to the view, treating a null list as an empty one. A listener installed once
 * per view holder sends a ButtonEvent with the pressed button and the subtitle of its card. Unlike
 * the image carousel, it assigns no per-card background.
 */
package com.lorsatix.chatui.ui.items

import android.view.View

import com.lorsatix.chatui.R
import com.lorsatix.chatui.ui.events.ButtonEvent
import com.lorsatix.chatui.ui.uimodel.Button
import com.lorsatix.chatui.ui.uimodel.ButtonTextContent
import com.lorsatix.chatui.ui.underperformant.TextCarouselView
import com.lorsatix.multiadapter.GroupEventDispatcher
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

class ButtonTextCarouselItem(option: DisplayOption) : Item(option.itemId) {
    var mDispatcher: GroupEventDispatcher? = null
    var cardsList: List<ButtonTextContent.Payload>? = null


    /**
     * Only ids are compared, so content changes under an unchanged id are not seen as changes.
     */
    override fun hasSameContentAs(other: com.xwray.groupie.Item<*>): Boolean {
        return id == other.id
    }


    init {
        val inst = option.inset
        inst.left = 0
        inst.right = 0
        extras["inset"] = inst
    }

    override fun unbind(viewHolder: GroupieViewHolder) {
        super.unbind(viewHolder)
        val view = viewHolder.root as TextCarouselView
        view.removeScrolling()
    }

    override fun bind(holder: GroupieViewHolder, position: Int) {
        val view = holder.root as TextCarouselView
        view.updateData(cardsList ?: listOf())
    }

    override fun createViewHolder(itemView: View): GroupieViewHolder {
        val holder = super.createViewHolder(itemView)
        val view = holder.root as TextCarouselView

        // mDispatcher is read at click time; while it is null, clicks are ignored.
        view.onCardButtonClickListener = { b: Button, pl: ButtonTextContent.Payload ->
            mDispatcher?.dispatch(ButtonEvent(b, pl.subtitle))
        }

        return holder
    }

    override fun getLayout(): Int {
        return R.layout.mfe_chatbot_item_view_alternative_questions
    }
}
