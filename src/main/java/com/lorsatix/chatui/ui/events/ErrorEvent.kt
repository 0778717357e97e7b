/*
 * Carries a failure as a UI event, exposing its message or empty.
 */
package com.lorsatix.chatui.ui.events

class ErrorEvent(private val throwable: Throwable) : ChatUiEvent {

    fun getErrorMessage() : String = throwable.message ?: ""

}
