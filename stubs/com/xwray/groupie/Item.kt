// Stand-in for Groupie (com.xwray.groupie), which no registry serves: only the members this library calls.
package com.xwray.groupie

import android.view.View
import androidx.annotation.LayoutRes
import java.util.concurrent.atomic.AtomicLong

/**
 * One row of a [GroupAdapter]: its layout, how to make a holder for it and how to bind it.
 * The no-arg constructor gives each instance an id of its own, counted down from -2^32 so it
 * stays clear of positive ids, Int hash codes and the Long.MIN_VALUE-based fixed ids.
 */
abstract class Item<VH : GroupieViewHolder>(val id: Long) : Group {

    /**
     * Groupie's counter starts at 0, so its first automatic id is -1; here the ids start below
     * -2^32.
     */
    constructor() : this(nextAutoId.decrementAndGet())

    /** Free-form per-item data, e.g. the "inset" Rect read by ItemOffsetDecoration. */
    val extras: MutableMap<String, Any> = HashMap()

    abstract fun createViewHolder(itemView: View): VH

    abstract fun bind(viewHolder: VH, position: Int)

    /** Called when the holder showing this item is recycled. */
    open fun unbind(viewHolder: VH) {}

    @LayoutRes
    abstract fun getLayout(): Int

    /** Used by [GroupAdapter.updateAsync] for items with the same id; false means rebind. */
    open fun hasSameContentAs(other: Item<*>): Boolean = this == other

    override fun getItemCount(): Int = 1

    override fun getItem(position: Int): Item<*> {
        if (position != 0) throw IndexOutOfBoundsException("Item has no position $position")
        return this
    }

    private companion object {
        val nextAutoId = AtomicLong(-(1L shl 32))
    }
}
