/*
 * Welcome message content: its group is a WelcomeMessageItem built from the payload string, or
 * from a default greeting when the payload is null.
 */
package com.lorsatix.chatui.ui.uimodel

import com.lorsatix.chatui.ui.items.DisplayOption
import com.lorsatix.chatui.ui.items.WelcomeMessageItem
import com.lorsatix.multiadapter.GroupEventDispatcher
import com.xwray.groupie.Group

class WelcomeContent: UiMessageContent<String>() {
    init {
        type = MessageContentType.WELCOME
    }

    override fun createGroup(groupEventDispatcher: GroupEventDispatcher, displayOption: DisplayOption): Group = WelcomeMessageItem(payload ?: "Hi there")
}
