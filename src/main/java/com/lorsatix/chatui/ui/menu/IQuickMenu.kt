package com.lorsatix.chatui.ui.menu

/**
 * Interface represents an instance of quick menu.
 */
interface IQuickMenu {
    /**
     * True only for the top-level QuickMenus container; every QuickMenu returns false.
     */
    fun isRoot(): Boolean
    val subMenus: List<QuickMenu>
}
