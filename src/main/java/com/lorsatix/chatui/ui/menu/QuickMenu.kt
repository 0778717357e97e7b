package com.lorsatix.chatui.ui.menu

import androidx.annotation.VisibleForTesting
import com.lorsatix.chatui.persistence.Message
import com.lorsatix.chatui.ui.uimodel.Button
import com.lorsatix.chatui.ui.uimodel.ButtonTextCarouselContent
import com.lorsatix.chatui.ui.uimodel.ButtonTextContent
import com.lorsatix.chatui.ui.uimodel.TextMessageContent
import com.lorsatix.multiadapter.GroupEvent
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Implementation to store QuickMenu item information.
 * A QuickMenu is never the root menu; its sub menus form the next level of the Quick Menu.
 */
class QuickMenu : IQuickMenu, GroupEvent {
    /**
     * Gson fills these fields from JSON. The title and iconUrl setters are open only for tests.
     */
    @SerializedName("title")
    var title: String? = null
        @VisibleForTesting set

    @SerializedName("iconUrl")
    var iconUrl: String? = null
        @VisibleForTesting set(iconUrl) {
            field = iconUrl
        }

    @SerializedName("value")
    val value: String? = null
    @SerializedName("enabled")
    val isEnabled = false
    @SerializedName("type")
    val type: String? = null
    @SerializedName("createdAt")
    val createAt: Long = 0
    @SerializedName("updatedAt")
    var updatedAt: Long = 0
    @SerializedName("id")
    val id: String? = null

    /**
     * @see [IQuickMenu.subMenus]
     */
    @SerializedName("subMenus")
    override var subMenus: List<QuickMenu> = emptyList()

    override fun isRoot(): Boolean {
        return false
    }

    /**
     * Define whether sub menu should be displayed as text or as carousel
     * @return true to display as carousel, otherwise display as text.
     */
    fun hasChildrenAsCarousel(): Boolean {
        // A menu with no sub menus has nothing to show, so it is never a carousel.
        if (subMenus.isEmpty()) return false

        // A carousel is used only when every sub menu is a leaf. For example, children with 0, 0
        // and 3 sub menus give false, so the children are shown as text.
        subMenus.forEach {
            if(!it.hasEmptySubMenus()) return false
        }
        return true
    }

    /**
     * Utility method to check whether there's any data as subMenu
     * @return true if it has not subMenu
     */
    private fun hasEmptySubMenus(): Boolean {
        return subMenus.isEmpty()
    }

    /**
     * Converts this menu into a button text payload with a "View Answer" button.
     */
    private fun convertToButtonText(): ButtonTextContent.Payload {
        // A missing title, type or value becomes an empty string, so the payload never holds null.
        val payload = ButtonTextContent.Payload(
                subtitle = title?:"",
                buttons = listOf(
                    Button(
                        label = "View Answer",
                        type = type?:"",
                        payload = value?:""
                    )
                )
        )
        return payload
    }

    /**
     * Utility method to convert the QuickMenu object into carousel  text based message.
     * @param gson
     * @return a text message with the title followed by a carousel message of the sub menus
     */
    fun convertToCarousel(gson: Gson): List<Message> {
        // The title message (author 1) comes before the carousel message (author -1), and the
        // returned list keeps that order.
        val messageQuickMenuText = Message().also { m ->
            m.author = 1
            m.messageContents = gson.toJson(listOf(TextMessageContent(title?:"").also {
                it.isLiveChat = false
            }))
        }

        val messageQuickMenuCarousel = Message().also { m ->
            m.author = -1
            m.messageContents = gson.toJson(listOf(ButtonTextCarouselContent().also {
                it.payload = ButtonTextCarouselContent.Payload(
                    contents = subMenus.map {
                        it.convertToButtonText()
                    }
                )
            }))
        }
        return listOf(messageQuickMenuText, messageQuickMenuCarousel)
    }

    /**
     * Both sides are in milliseconds. For example, updatedAt 1,000 ms ago with newDuration 5,000
     * is new. A newDuration of 0 or less is never new, and a future updatedAt is always new.
     */
    fun isNew(newDuration: Long): Boolean {
        return System.currentTimeMillis() - updatedAt < newDuration
    }
}
