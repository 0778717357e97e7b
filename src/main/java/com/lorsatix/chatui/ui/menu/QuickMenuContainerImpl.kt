/*
 * Drives the on-screen quick menu. showMenu builds the rows for one menu level, sizes the
 * RecyclerView for them and hides or shows the compose bar. hideMenu collapses the list to zero
 * height and restores the compose bar. A single GroupAdapter, attached in init, is reused across
 * levels and receives each new row list through updateAsync. The click and back listeners are
 * stored and handed only to rows built after they are set, so set them before calling showMenu.
 */
package com.lorsatix.chatui.ui.menu

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lorsatix.chatui.ui.components.ComposeMessageView
import com.lorsatix.chatui.ui.utils.ViewUtils
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

/**
 * Include detail implementation of how the menu should be displayed.
 */
class QuickMenuContainerImpl (
    private val composeMessageView: ComposeMessageView,
    private val menuRecyclerView: RecyclerView,
    private val newDuration: Long,
    private val showDotForHamburger: Boolean = false,
    ): IQuickMenuContainer {


    override var isMenuShown: Boolean = false
        private set
    private var quickMenuClickListener: ((QuickMenu) -> Unit)? = null
    private var backClickListener: View.OnClickListener? = null
    private val menuAdapter = GroupAdapter<GroupieViewHolder>()
    /**
     * Heights are multiples of a 46dp row: five rows for short menus and seven for long ones,
     * while hHeader adds 52dp for the header row of a sub menu.
     */
    private val h5 = ViewUtils.dpToPixels(menuRecyclerView.context, 46) * 5
    private val h7 = ViewUtils.dpToPixels(menuRecyclerView.context, 46) * 7
    private val hHeader = ViewUtils.dpToPixels(menuRecyclerView.context, 52)

    init {
        menuRecyclerView.adapter = menuAdapter
        composeMessageView.showDot(showDotForHamburger)
    }

    override fun showMenu(direction: Int, menu: IQuickMenu) {
        // Only the root level keeps the compose bar visible, with its icon switched; a sub menu
        // hides it while its header row with the back button is shown.
        if(menu.isRoot()) {
            composeMessageView.visibility = View.VISIBLE
            composeMessageView.changeIcon(1)
        } else {
            composeMessageView.visibility = View.GONE
        }
        toggleRecyclerViewHeight(true, menu.subMenus.size, menu.isRoot())


        showMenus(menu)
        isMenuShown = true
    }


    override fun hideMenu() {
        composeMessageView.visibility = View.VISIBLE
        composeMessageView.changeIcon(0)
        toggleRecyclerViewHeight(false)
        isMenuShown = false
    }

    override fun clearMenu() {
        menuAdapter.clear()
    }

    override fun setQuickMenuClickListener(listener: (QuickMenu) -> Unit) {
        quickMenuClickListener = listener
    }

    override fun setBackListener(listener: View.OnClickListener) {
        backClickListener = listener
    }

    /**
     * Update MenuRecyclerView height based on the data size
     * @param shouldShow true when the menu is shown, false to collapse it to zero height.
     * @param size the size of the data
     * @param isRoot false to add room for the header shown above sub menus, true otherwise.
     */
    private fun toggleRecyclerViewHeight(shouldShow: Boolean, size: Int = 0, isRoot: Boolean = true) {
        val params = menuRecyclerView.layoutParams
        // Example: 3 sub menus under a non-root menu give h5 + hHeader, 9 at the root give h7, and
        // any count from 5 to 7 gives WRAP_CONTENT.
        params.height = (if(shouldShow) {
            if(size < 5) { if (!isRoot) h5 + hHeader else h5  }
            else if (size > 7) { if(!isRoot) h7 + hHeader else h7 }
            else LinearLayout.LayoutParams.WRAP_CONTENT
        } else 0)
        menuRecyclerView.layoutParams = params
    }

    private fun showMenus(quickMenu: IQuickMenu) {
        val items = mutableListOf<com.xwray.groupie.Item<*>>()
        if(!quickMenu.isRoot()) {
            // A non-root menu is cast to QuickMenu for its title, and a null title shows as an
            // empty header.
            items.add(QuickMenuHeaderItem((quickMenu as QuickMenu).title ?: "", backClickListener))
        }
        quickMenu.subMenus.forEach {
            items.add(QuickMenuItem(it, quickMenuClickListener, newDuration))
        }
        // updateAsync diffs the new rows against the current ones by item id and hasSameContentAs,
        // so rows with unchanged titles are kept rather than rebuilt.
        menuAdapter.updateAsync(items)
    }
}
