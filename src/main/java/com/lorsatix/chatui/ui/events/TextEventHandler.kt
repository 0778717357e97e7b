/*
 * Forwards text events unchanged, adding nothing to the base handler.
 */
package com.lorsatix.chatui.ui.events

class TextEventHandler(sender: UiEventForwarder) : UiEventHandler(TextEvent::class.java, sender){

}
