/*
 * Maps a chat message's live-chat state to visibility and gravity constants for its agent icon,
 * agent name, time and time alignment.
 */
package com.lorsatix.chatui.ui.utils

import android.view.Gravity
import android.view.View

/**
 * In live chat the icon is INVISIBLE, keeping its space, except on the other party's last message;
 * outside live chat it is GONE.
 */
fun getLiveChatAgentIconVisibility(isLiveChat: Boolean, isMe: Boolean, isLiveChatLastMessage: Boolean) =
    if (isLiveChat) if (isMe || isLiveChatLastMessage.not()) View.INVISIBLE else View.VISIBLE else View.GONE

fun getLiveChatAgentNameVisibility(isLiveChat: Boolean, isMe: Boolean, isLiveChatLastMessage: Boolean) =
    if (isLiveChat && isMe.not() && isLiveChatLastMessage) View.VISIBLE else View.GONE

fun getLiveChatTimeVisibility(isLiveChat: Boolean, isLiveChatLastMessage: Boolean) =
    if (isLiveChat && isLiveChatLastMessage) View.VISIBLE else View.GONE

fun getLiveChatChatTimeGravity(isMe: Boolean) =
    if (isMe) Gravity.END else Gravity.START
