/*
 * Single stateless event instance emitted to the outside for typing.
 */
package com.lorsatix.chatui.ui.events

object TypingEvent : ChatUiEvent {
}
