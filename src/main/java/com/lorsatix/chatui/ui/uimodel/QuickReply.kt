/*
 * A quick reply read by Gson from display_text, payload and type.
 */
package com.lorsatix.chatui.ui.uimodel

import com.lorsatix.multiadapter.GroupEvent
import com.google.gson.annotations.SerializedName

data class QuickReply(
    @SerializedName("display_text")
    val text: String?,
    @SerializedName("payload")
    val payload: String?,
    @SerializedName("type")
    val type: String?
): GroupEvent, DifferModel {
    /**
     * Uses data-class equality, so two replies match only when text, payload and type are all
     * equal.
     */
    override fun areItemsTheSame(b: DifferModel) = this == b
    override fun areContentsTheSame(b: DifferModel) = this == b
}
