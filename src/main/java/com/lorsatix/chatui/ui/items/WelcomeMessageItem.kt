/*
 * A Groupie item that shows a single string in the welcome message layout's textViewMessage view.
 */
package com.lorsatix.chatui.ui.items

import android.widget.TextView
import com.lorsatix.chatui.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

/**
 * Every instance shares the fixed id Long.MIN_VALUE, so Groupie treats any two welcome items as
 * the same item.
 */
class WelcomeMessageItem(private val message: String) : Item(Long.MIN_VALUE) {
    override fun bind(holder: GroupieViewHolder, position: Int) {
        holder.containerView.findViewById<TextView>(R.id.textViewMessage).apply {
            text = message
        }
    }

    override fun getLayout(): Int = R.layout.mfe_chatbot_item_view_welcome_message

}
