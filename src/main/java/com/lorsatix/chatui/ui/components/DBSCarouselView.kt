/*
 * Base class for horizontal carousels. It is a RecyclerView that owns a diffing ListAdapter and
 * hands holder creation and binding to subclasses through getViewHolder and bindData. The
 * DifferModel items decide identity and content equality, so DiffUtil can work out the changes
 * when updateData submits a new list. Construction sets up the layout manager, a start-spacing
 * decoration and the adapter, in that order.
 */
package com.lorsatix.chatui.ui.components

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lorsatix.chatui.ui.uimodel.DifferModel
import com.lorsatix.chatui.ui.utils.ItemDecorator
import com.lorsatix.chatui.ui.utils.ViewUtils

abstract class DBSCarouselView<D : DifferModel, H : RecyclerView.ViewHolder> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Each submitted list is diffed against the previous one. ListAdapter computes the diff off
     * the main thread, so the new items may not be displayed yet when submitList returns.
     */
    private val listAdapter = object : ListAdapter<D, H>(
        object : DiffUtil.ItemCallback<D>() {
            override fun areItemsTheSame(oldItem: D, newItem: D): Boolean = oldItem.areItemsTheSame(newItem)
            override fun areContentsTheSame(oldItem: D, newItem: D): Boolean = oldItem.areContentsTheSame(newItem)
        }
    ) {
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): H {
            return getViewHolder(viewGroup, viewType)
        }

        override fun onBindViewHolder(holder: H, position: Int) {
            bindData(holder, getItem(position), position)
        }
    }

    init {
        setLayoutManager()
        addItemDecoration()
        setAdapter(listAdapter)
    }

    private fun setLayoutManager() {
        super.setLayoutManager(
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false).apply {
                // When the RecyclerView detaches from the window, its children go back to the
                // recycled view pool instead of staying attached.
                recycleChildrenOnDetach = true
            })
    }

    private fun addItemDecoration() {
        // Converts 8 dp to pixels for the current density, e.g. 16 px at density 2.0.
        val commonPadding = ViewUtils.dpToPixels(context, 8)
        super.addItemDecoration(ItemDecorator(Rect(commonPadding, 0, 0, 0)))
    }

    fun updateData(dtList: List<D>) {
        listAdapter.submitList(dtList)
        // Scroll back to the first item shortly after the new list is submitted
        postDelayed({
            // This runs 500 ms after submission instead of immediately, because the asynchronous
            // diff may not have been applied when submitList returns.
            scrollToPosition(0)
            invalidateItemDecorations()
        }, 500)
    }

    /**
     * viewType is 0 for every item, because the adapter does not override getItemViewType.
     */
    abstract fun getViewHolder(viewGroup: ViewGroup, viewType: Int): H

    abstract fun bindData(holder: H, data: D, pos: Int)
}
