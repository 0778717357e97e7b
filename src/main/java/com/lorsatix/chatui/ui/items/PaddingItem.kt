/*
 * Empty spacer row whose layout alone supplies the space; its fixed id is Long.MIN_VALUE + 1.
 */
package com.lorsatix.chatui.ui.items

import com.lorsatix.chatui.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

/**
 * Simple empty item used to add spacing.
 */
class PaddingItem : Item(Long.MIN_VALUE + 1) {

    /**
     * Nothing to bind, since the item carries no data.
     */
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {}

    override fun getLayout(): Int {
        return R.layout.mfe_chatbot_padding_item
    }
}
