/*
 * Carries a typed text message as a list event.
 */
package com.lorsatix.chatui.ui.events

import com.lorsatix.multiadapter.GroupEvent

class TextEvent(val message: String) : GroupEvent
