/*
 * Base for all chat message contents: Gson fills the shared fields from their JSON keys, each
 * subclass sets type in its init block, and createGroup turns the payload into a Groupie Group for
 * display.
 */
package com.lorsatix.chatui.ui.uimodel

import com.lorsatix.chatui.ui.items.DisplayOption
import com.lorsatix.multiadapter.GroupEventDispatcher
import com.google.gson.annotations.SerializedName
import com.xwray.groupie.Group

abstract class UiMessageContent<P>{
    /**
     * Holds one of the MessageContentType tags.
     */
    @SerializedName("type")
    var type: String? = null
    @SerializedName("payload")
    var payload: P? = null
    @SerializedName("isLiveChat")
    var isLiveChat = false
    @SerializedName("sender")
    var author:String? = null
    @SerializedName("timeStamp")
    var timeStamp:String? = null

    abstract fun createGroup(groupEventDispatcher: GroupEventDispatcher, displayOption: DisplayOption): Group
}
