/*
 * Shows a typing animation as a Groupie item with its own view holder. The holder looks up the
 * Lottie view once, and the item starts the animation on bind and pauses it on unbind. The fixed
 * id Long.MIN_VALUE + 2 differs from PaddingItem's id and from DisplayOption's default itemId.
 */
package com.lorsatix.chatui.ui.items

import android.graphics.Rect
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.lorsatix.chatui.R
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

/**
 * Item used to display a typing animation.
 */
class ReplyingItem : Item<ReplyingItem.ReplyingViewHolder>(Long.MIN_VALUE + 2) {

    init {
        // In dp: left 16, top 0, right 0, bottom 16; ItemOffsetDecoration converts these to
        // pixels.
        extras["inset"] = Rect(16, 0, 0, 16)
    }

    override fun createViewHolder(itemView: View): ReplyingViewHolder {
        return ReplyingViewHolder(itemView)
    }

    override fun getLayout(): Int {
        return R.layout.mfe_chatbot_item_view_replying
    }

    override fun bind(viewHolder: ReplyingViewHolder, position: Int) {
        viewHolder.dots.playAnimation()
    }

    /**
     * Pausing on unbind stops a recycled or off-screen row from animating.
     */
    override fun unbind(holder: ReplyingViewHolder) {
        super.unbind(holder)
        holder.dots.pauseAnimation()
    }

    class ReplyingViewHolder(rootView: View) : GroupieViewHolder(rootView) {
        internal val dots: LottieAnimationView = rootView.findViewById(R.id.dots)
    }
}
