/*
 * Keeps a stack of quick menus for a container view, with the constructor's root menu at the
 * bottom. Tapping an item with ordinary children pushes it and shows it with direction 1, and the
 * back listener pops it and shows direction -1. A carousel item goes to the callback, the stack
 * drops back to the root, and the menu hides. Nothing is shown until attachToMenuContainer
 * supplies the container.
 */
package com.lorsatix.chatui.ui.menu

import android.view.View
import androidx.annotation.VisibleForTesting
import java.util.ArrayDeque
import java.util.Deque

internal class QuickMenusController(
    menu: IQuickMenu?,
    private val onClickForCarousel: (QuickMenu) -> Unit
) {

    @VisibleForTesting
    val menusDeque: Deque<IQuickMenu> = ArrayDeque()

    private var container: IQuickMenuContainer? = null

    init {
        menu?.let { menusDeque.addFirst(it) }
    }

    @VisibleForTesting
    var menuClickListener: (QuickMenu) -> Unit = {
        if (it.hasChildrenAsCarousel()) {
            onClickForCarousel(it)
            clear()
            hideMenu()
        } else {
            next(it)
        }
    }

    fun isMenuShown(): Boolean {
        return container?.isMenuShown ?: false
    }

    @VisibleForTesting
    fun clear() {
        // Pops until one entry remains, so the root menu given to the constructor is kept.
        while (menusDeque.size > 1) {
            menusDeque.pop()
        }
        container?.clearMenu()
    }

    /**
     * An empty deque, for example when no root was given, shows an empty QuickMenu.
     */
    fun showMenu(direction: Int = 0) = container?.showMenu(direction, menusDeque.peek() ?: QuickMenu())

    fun hideMenu() = container?.hideMenu()

    @VisibleForTesting
    fun previous() {
        menusDeque.pop()
        showMenu(-1)
    }

    @VisibleForTesting
    fun next(menu: IQuickMenu) {
        menusDeque.addFirst(menu)
        showMenu(1)
    }

    fun attachToMenuContainer(container: IQuickMenuContainer) {
        container.hideMenu()
        container.setQuickMenuClickListener(menuClickListener)
        container.setBackListener(View.OnClickListener { previous() })
        this.container = container
    }
}
