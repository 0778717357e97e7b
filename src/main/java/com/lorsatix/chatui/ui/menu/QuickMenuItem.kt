/*
 * Binds one QuickMenu as a list row: its title, an icon loaded with Glide when iconUrl is set, and
 * a click that passes the menu to the listener. It also draws a "new" indicator at the end of the
 * title. bind picks an indicator state from isNew and the icon, and setNewIndicator turns that
 * state into a compound drawable.
 */
package com.lorsatix.chatui.ui.menu

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lorsatix.chatui.R
import com.lorsatix.chatui.ui.drawable.DotDrawable
import com.lorsatix.chatui.ui.drawable.NewDrawable
import com.lorsatix.chatui.ui.utils.ViewUtils
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

/**
 * List item showing a single quick menu entry with an optional icon and "new" indicator.
 */
class QuickMenuItem(private val quickMenu: QuickMenu, private val menuClickListener: ((QuickMenu) -> Unit)?, private val newDuration: Long = 0 ): Item(quickMenu.title!!.hashCode().toLong()) {
    override fun bind(holder: GroupieViewHolder, position: Int) {
        holder.containerView.findViewById<TextView>(R.id.menu_title).apply {
            text = quickMenu.title
        }

        // Both branches set visibility because a recycled view may still hold the state of an
        // earlier row.
        if(quickMenu.iconUrl.isNullOrEmpty()) {
            holder.containerView.findViewById<ImageView>(R.id.menu_item_icon).apply {
                visibility = View.GONE
            }
        } else {
            holder.containerView.findViewById<ImageView>(R.id.menu_item_icon).apply {
                visibility = View.VISIBLE
                Glide.with(this).load(quickMenu.iconUrl).into(this)
            }
        }


        //Calls whenever a QuickMenuItem is clicked.
        holder.containerView.setOnClickListener {
            //Pass the clicked menu to the listener
            menuClickListener?.invoke(quickMenu)
        }

        holder.containerView.findViewById<TextView>(R.id.menu_title).apply {
            // State 1 (the "new" badge) applies when the menu is new and has an icon, state 2 (a
            // dot) when it is new without one, and 0 otherwise. For example, updatedAt 1000 ms
            // before now with newDuration 5000 counts as new.
            val state = when {
                quickMenu.isNew(newDuration) ->
                    if(quickMenu.iconUrl.isNullOrEmpty()) {
                        2       // TextView only with dot
                    } else {
                        1       // TextView only with "new"
                    }
                else -> 0       // No indicator
            }
            setNewIndicator(this, state)
        }


    }

    private fun setNewIndicator(textView: TextView, state: Int) {
        when(state) {
            1 -> {
                val new = NewDrawable(ViewUtils.notificationColor)
                val size = ViewUtils.dpToPixels(textView.context, 16 )
                // setCompoundDrawables draws with the drawable's own bounds, so they are set
                // first; the badge is 1.5 times as wide as it is tall, 24dp by 16dp.
                new.setBounds(0,0, size * 3 / 2, size)
                textView.setCompoundDrawables(null, null, new, null)
                textView.compoundDrawablePadding = ViewUtils.dpToPixels(textView.context, 8)
            }
            2 -> {
                val new = DotDrawable(ViewUtils.notificationColor)
                val size = ViewUtils.dpToPixels(textView.context, 10)
                new.setBounds(0, 0, size, size)
                textView.setCompoundDrawables(null, null, new, null)
                textView.compoundDrawablePadding = ViewUtils.dpToPixels(textView.context, 8)
            }
            else -> textView.setCompoundDrawables(null, null, null, null)
        }
    }

    override fun getLayout(): Int = R.layout.mfe_chatbot_quick_menu_item

    override fun hasSameContentAs(other: com.xwray.groupie.Item<*>): Boolean {
        // Content equality compares titles only, which matches the title-based item id.
        return (other is QuickMenuItem && quickMenu.title == other.quickMenu.title)
    }
}
