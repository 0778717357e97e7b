// Stand-in for Groupie (com.xwray.groupie), which no registry serves: only the members this library calls.
package com.xwray.groupie

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Groupie's getItem returns null for an unbound holder, while item here throws.
 */
open class GroupieViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {

    val root: View = rootView

    /** Set by [GroupAdapter] while this holder is bound, cleared when it is recycled. */
    internal var boundItem: Item<*>? = null

    /** The item this holder currently shows; throws if the holder is not bound. */
    val item: Item<*>
        get() = checkNotNull(boundItem) { "ViewHolder is not bound to an item" }
}
