/*
 * Groups message contents under one id and author; contents may be null.
 */
package com.lorsatix.chatui.ui.uimodel

data class UiChatSection (
        var id: Long,
        var author: Int,
        var messageContents: MutableList<UiMessageContent<*>>?
)
