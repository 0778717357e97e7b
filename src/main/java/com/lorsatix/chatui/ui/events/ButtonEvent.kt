/*
 * Wraps a tapped button as a list event, with an optional subtitle, and classifies it by comparing
 * the button's type string against fixed action names.
 */
package com.lorsatix.chatui.ui.events

import com.lorsatix.chatui.ui.uimodel.Button
import com.lorsatix.multiadapter.GroupEvent

class ButtonEvent(val button: Button) : GroupEvent {

    var subtitle: String = ""

    constructor(button: Button, subtitle: String) : this(button) {
        this.subtitle = subtitle
    }
    fun isHyperLinkEvent(): Boolean {
        return button.type == "openUrl"
    }

    fun isOverlayEvent(): Boolean {
        return "clOverlayAction" == button.type
    }

    fun isDeepLink(): Boolean {
        return "clDeepLinkAction" == button.type
    }
    fun isLogin() : Boolean{
        return "signin" == button.type
    }

    /**
     * May be null; the handler substitutes an empty string.
     */
    fun getPayload(): String? {
        return button.payload
    }
}
