package com.lorsatix.chatui.ui.events

import com.lorsatix.multiadapter.GroupEvent

/**
 * Contract for the class that forwards an UI event.
 */
interface UiEventForwarder {

    fun forward(e: GroupEvent)

    /**
     * Discards every event, for when nothing should receive them.
     */
    class NullObjectForwarder : UiEventForwarder {
        override fun forward(e: GroupEvent) {
        }

    }

}
