package com.lorsatix.chatui.ui.menu

import android.view.View

/**
 * Interface represents QuickMenu UI container in the main layout
 */
interface IQuickMenuContainer {
    /**
     * Set to true by showMenu and to false by hideMenu; clearMenu leaves it unchanged.
     */
    val isMenuShown: Boolean
    fun showMenu(direction: Int = 0, menu: IQuickMenu)
    fun hideMenu()
    fun clearMenu()
    fun setQuickMenuClickListener(listener: (QuickMenu) -> Unit)
    fun setBackListener(listener: View.OnClickListener)
}
