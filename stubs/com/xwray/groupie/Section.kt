// Stand-in for Groupie (com.xwray.groupie), which no registry serves: only the members this library calls.
package com.xwray.groupie

/**
 * An ordered list of groups (items or other sections), seen as their items laid end to end.
 * Adding to a section that is already in an adapter does not notify the adapter.
 */
open class Section : Group {

    private val children = ArrayList<Group>()

    /**
     * In Groupie, adding to a section inside an adapter notifies the inserted range; this one
     * notifies no one.
     */
    open fun add(group: Group) {
        children += group
    }

    open fun addAll(groups: Collection<Group>) {
        children += groups
    }

    override fun getItemCount(): Int = children.flatItemCount()

    override fun getItem(position: Int): Item<*> = children.flatItem(position)
}
