/*
 * Turns a UiChatSection into a Groupie Section with one group per message content, and logs how
 * long the build took. A null model or an empty message list gives an empty Section. When no
 * dispatcher is given, create uses a no-op one. generateItems then builds a DisplayOption for each
 * message from the section's author and id and the message's position, and each message creates
 * its own group from it.
 */
package com.lorsatix.chatui.ui.items

import android.util.Log

import com.lorsatix.chatui.ui.uimodel.MessageContentType
import com.lorsatix.chatui.ui.uimodel.UiChatSection
import com.lorsatix.chatui.ui.uimodel.UiMessageContent
import com.lorsatix.chatui.ui.utils.ViewUtils
import com.lorsatix.multiadapter.GroupEventDispatcher
import com.lorsatix.multiadapter.GroupItemFactory
import com.xwray.groupie.Group
import com.xwray.groupie.Section

class UiChatSectionFactory : GroupItemFactory<UiChatSection>(UiChatSection::class.java) {

    override fun create(model: UiChatSection?, dispatcher: GroupEventDispatcher?): Group {
        val tag = "UiChatMessageFactory\$create"
        val startTime = System.currentTimeMillis()
        val section = Section()
        model?.messageContents?.takeIf { it.isNotEmpty() }?.let { messages ->
            val msgCount = messages.size
            val newDispatcher = dispatcher
                ?: GroupEventDispatcher {
                    //no-op
                }
            section.addAll(generateItems(msgCount, messages, model, newDispatcher))
        }
        Log.d("profiling", "${tag} takes ${System.currentTimeMillis() - startTime} ms")
        return section
    }

    private fun generateItems(
        msgCount: Int,
        messages: List<UiMessageContent<*>>,
        model: UiChatSection,
        dispatcher: GroupEventDispatcher
    ) = mutableListOf<Group>().apply {
        // Index of the last message whose type matches TEXT, ignoring case, or -1 if there is
        // none, in which case no item is flagged as the last live chat message.
        val lastIndex = messages.indexOfLast { msg ->
            msg.type.equals(MessageContentType.TEXT, true)
        }
        messages.forEachIndexed { index, message ->
            val bg = ViewUtils.getBg(model.author == 1, index, msgCount)
            val border = ViewUtils.getInset(model.author == 1, index, msgCount)
            // The item id is the section id times 1000 plus the index, so section 7's third
            // message gets 7002. Ids stay distinct across sections only while a section holds
            // fewer than 1000 messages.
            val option = DisplayOption(
                model.author,
                bg,
                model.id * 1000L + index,
                isLiveChat = message.isLiveChat,
                timestamp = message.timeStamp,
                isLiveChatLastMessage = index == lastIndex,
                inset = border,
                sender = message.author
            )
            add(
                message.createGroup(
                    dispatcher, option
                )
            )
        }
    }
}
