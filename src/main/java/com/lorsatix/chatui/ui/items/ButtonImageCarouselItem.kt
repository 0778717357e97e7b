/*
 * Shows a row of image cards with buttons through an ImageCarouselView as one Groupie item.
 * Setting cardsList gives each card a background based on its position, and bind passes that list
 * to the view. A listener wired once per view holder turns a card button press into a ButtonEvent
 * on mDispatcher.
 */
package com.lorsatix.chatui.ui.items

import android.view.View

import com.lorsatix.chatui.R
import com.lorsatix.chatui.ui.events.ButtonEvent
import com.lorsatix.chatui.ui.uimodel.Button
import com.lorsatix.chatui.ui.uimodel.ButtonImageContent
import com.lorsatix.chatui.ui.underperformant.ImageCarouselView
import com.lorsatix.multiadapter.GroupEventDispatcher
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

class ButtonImageCarouselItem(option: DisplayOption) : Item(option.itemId) {

    var cardsList: List<ButtonImageContent.Payload> = listOf()
        set(cards) {
            val len = cards.size
            if (len == 1) {
                cards[0].bg = R.drawable.mfe_chatbot_bg_their_bubble_rounded
            } else {
                for (i in 0 until len) {
                    cards[i].bg = getBg(i, len)
                }
            }
            field = cards
        }
    var mDispatcher: GroupEventDispatcher? = null

    private fun getBg(pos: Int, len: Int): Int {
        return when (pos) {
            0 -> { //first item
                R.drawable.mfe_chatbot_bg_card_carousel_start
            }
            len - 1 -> { //last item
                R.drawable.mfe_chatbot_bg_card_carousel_end
            }
            else -> { //middle items
                R.drawable.mfe_chatbot_bg_card_carousel_mid
            }
        }
    }

    /**
     * Only ids are compared, so a new cardsList under the same id is not treated as changed
     * content.
     */
    override fun hasSameContentAs(other: com.xwray.groupie.Item<*>): Boolean {
        return id == other.id
    }

    init {
        // Left and right of the inset are set to zero before it is stored as the "inset" extra.
        val inst = option.inset
        inst.left = 0
        inst.right = 0
        extras["inset"] = inst
    }

    override fun unbind(viewHolder: GroupieViewHolder) {
        super.unbind(viewHolder)
        val view = viewHolder.root as ImageCarouselView
        // removeScrolling runs when the row is unbound, before the view can be reused.
        view.removeScrolling()
    }

    override fun bind(holder: GroupieViewHolder, position: Int) {
        val view = holder.root as ImageCarouselView
        view.updateData(cardsList)
    }

    override fun createViewHolder(itemView: View): GroupieViewHolder {
        val holder = super.createViewHolder(itemView)
        val view = holder.root as ImageCarouselView
        // mDispatcher is read at click time, so it may be set after the holder exists; while it is
        // null, clicks are dropped.
        view.onCardButtonClickListener = { b: Button ->
            mDispatcher?.dispatch(ButtonEvent(b))
        }

        return holder
    }

    override fun getLayout(): Int {
        return R.layout.mfe_chatbot_item_view_cards
    }
}
