package com.lorsatix.chatui.ui.events

/**
 * Interface describing every event that the view emits to the outside
 */
interface ChatUiEvent
