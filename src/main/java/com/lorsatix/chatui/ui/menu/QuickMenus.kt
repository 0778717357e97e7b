package com.lorsatix.chatui.ui.menu

import com.google.gson.annotations.SerializedName

/**
 * Top level container for Quick Menu. newDuration sets how long a recently updated menu is marked as new in the QuickMenu UI.
 */
class QuickMenus: IQuickMenu {
    /**
     * Gson reads these fields, and the menu list comes from the "quickMenus" key, not "subMenus".
     */
    @SerializedName("newDuration")
    var newDuration: Long = 0

    @SerializedName("updatedAt")
    var updatedAt: Long = 0

    /**
     * @see [IQuickMenu.subMenus]
     */
    @SerializedName("quickMenus")
    override var subMenus: List<QuickMenu> = emptyList()


    /**
     * The root menu keeps the compose bar visible and shows no header.
     */
    override fun isRoot() :Boolean {
        return true
    }

}
