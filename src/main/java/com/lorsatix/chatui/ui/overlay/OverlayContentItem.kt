/*
 * Gives overlay rows one shared layout, which each subclass shown here casts to a TextView.
 */
package com.lorsatix.chatui.ui.overlay

import com.lorsatix.chatui.R
import com.xwray.groupie.kotlinandroidextensions.Item

internal abstract class OverlayContentItem : Item() {
    override fun getLayout(): Int = R.layout.mfe_chatbot_item_overlay_header
}
