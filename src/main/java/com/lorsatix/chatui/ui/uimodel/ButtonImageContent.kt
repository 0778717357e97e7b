/*
 * Holds one image card with a title, subtitles and buttons, and builds a ButtonImageItem for it.
 * The Payload is a DifferModel, so list diffing matches cards by id and compares them by content
 * through equals.
 */
package com.lorsatix.chatui.ui.uimodel

import com.lorsatix.chatui.ui.items.ButtonImageItem
import com.lorsatix.chatui.ui.items.DisplayOption
import com.lorsatix.multiadapter.GroupEventDispatcher
import com.xwray.groupie.Group
import java.util.Objects

class ButtonImageContent : UiMessageContent<ButtonImageContent.Payload>() {

    init {
        type = MessageContentType.BUTTON_IMAGE
    }

    /**
     * Equality counts only bg, imageUrl and title. A change to the subtitles or buttons alone
     * leaves areContentsTheSame true.
     */
    class Payload(
            val imageUrl: String?,
            val title: String,
            val subtitle: String?,
            val secondarySubtitle: String?,
            val buttons: List<Button>
    ) : DifferModel {

        var bg: Int = 0
        /**
         * Starts at 0, and createGroup does not set it. Two payloads that both keep id 0 count as
         * the same item.
         */
        var id: Long = 0

        override fun hashCode(): Int {
            // Hashes a subset of the fields that equals compares, so equal payloads always get
            // equal hashes.
            return Objects.hash(imageUrl, title)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            val payload = other as Payload
            return bg == payload.bg &&
                    imageUrl == payload.imageUrl &&
                    title == payload.title
        }

        override fun areItemsTheSame(b: DifferModel): Boolean {
            return b is Payload && id == b.id
        }

        override fun areContentsTheSame(b: DifferModel): Boolean {
            return this.equals(b)
        }
    }

    override fun createGroup(groupEventDispatcher: GroupEventDispatcher, displayOption: DisplayOption): Group {
        // Throws NullPointerException when payload is null.
        return ButtonImageItem(payload!!, displayOption)
    }
}
