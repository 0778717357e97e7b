/*
 * Renders the header row shown above a sub menu: the menu title and a back button wired to the
 * container's back listener, which may be null.
 */
package com.lorsatix.chatui.ui.menu

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.lorsatix.chatui.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

/**
 * The item id is the title's hash, so two headers with the same title count as the same item when
 * the list is diffed.
 */
class QuickMenuHeaderItem (private val title: String, private val onBackClick: View.OnClickListener?): Item(title.hashCode().toLong()) {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.containerView.findViewById<TextView>(R.id.menuHeaderTitle).text = title

        viewHolder.containerView.findViewById<ImageButton>(R.id.menuHeaderBack).setOnClickListener(onBackClick)
    }

    override fun getLayout(): Int = R.layout.mfe_chatbot_menu_header_item

    override fun hasSameContentAs(other: com.xwray.groupie.Item<*>): Boolean {
        return other is QuickMenuHeaderItem && title == other.title
    }

}
