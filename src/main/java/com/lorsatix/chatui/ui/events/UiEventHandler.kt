/*
 * Passes each handled event to the forwarder given at construction; when that forwarder is null,
 * handling does nothing.
 */
package com.lorsatix.chatui.ui.events

import com.lorsatix.multiadapter.GroupEvent
import com.lorsatix.multiadapter.GroupEventHandler

open class UiEventHandler : GroupEventHandler<GroupEvent> {

    protected var forwarder: UiEventForwarder? = null

    constructor(klass: Class<*>, forwarder: UiEventForwarder?) : super(klass) {
        this.forwarder = forwarder
    }

    override fun handle(event: GroupEvent) {
        forwarder?.forward(event)
    }
}
