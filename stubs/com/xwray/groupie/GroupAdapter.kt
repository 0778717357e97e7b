// Stand-in for Groupie (com.xwray.groupie), which no registry serves: only the members this library calls.
package com.xwray.groupie

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter over a list of groups. Each item's layout id is its view type; the holder
 * comes from the item's createViewHolder.
 */
open class GroupAdapter<VH : GroupieViewHolder> : RecyclerView.Adapter<VH>() {

    private val groups = ArrayList<Group>()

    override fun getItemCount(): Int = groups.flatItemCount()

    fun getItem(position: Int): Item<*> = groups.flatItem(position)

    override fun getItemViewType(position: Int): Int = getItem(position).getLayout()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val item = groups.flatItems().firstOrNull { it.getLayout() == viewType }
            ?: throw IllegalStateException("No item with layout $viewType")
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        @Suppress("UNCHECKED_CAST")
        return item.createViewHolder(itemView) as VH
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        @Suppress("UNCHECKED_CAST")
        val item = getItem(position) as Item<VH>
        holder.boundItem = item
        item.bind(holder, position)
    }

    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        @Suppress("UNCHECKED_CAST")
        (holder.boundItem as Item<VH>?)?.unbind(holder)
        holder.boundItem = null
    }

    fun add(group: Group) {
        val start = itemCount
        groups += group
        notifyItemRangeInserted(start, group.getItemCount())
    }

    fun remove(group: Group) {
        val index = groups.indexOf(group)
        if (index < 0) return
        val start = groups.subList(0, index).flatItemCount()
        groups.removeAt(index)
        notifyItemRangeRemoved(start, group.getItemCount())
    }

    fun clear() {
        groups.clear()
        notifyDataSetChanged()
    }

    /**
     * Replaces the content with [newGroups], notifying only the differences: items match by id
     * and are unchanged when [Item.hasSameContentAs] holds. The diff is computed on the calling
     * thread.
     */
    fun updateAsync(newGroups: List<Group>) {
        val oldItems = groups.flatItems()
        val newItems = newGroups.flatItems()
        // Groupie's own updateAsync computes this diff off the main thread and applies it later.
        // Here the new groups and notifications are in place when the call returns.
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size
            override fun getNewListSize() = newItems.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                oldItems[oldPosition].id == newItems[newPosition].id
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                newItems[newPosition].hasSameContentAs(oldItems[oldPosition])
        })
        groups.clear()
        groups += newGroups
        diff.dispatchUpdatesTo(this)
    }
}
