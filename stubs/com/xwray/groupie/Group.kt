// Stand-in for Groupie (com.xwray.groupie), which no registry serves: only the members this library calls.
package com.xwray.groupie

/**
 * A flattened run of items: an [Item] is a group of one, a [Section] the items of its children.
 */
interface Group {
    fun getItemCount(): Int
    fun getItem(position: Int): Item<*>
}

/** Total item count of these groups. */
internal fun Collection<Group>.flatItemCount(): Int = sumOf { it.getItemCount() }

/** The item at [position] of these groups laid end to end. */
internal fun Iterable<Group>.flatItem(position: Int): Item<*> {
    var offset = position
    if (offset >= 0) {
        for (group in this) {
            val count = group.getItemCount()
            if (offset < count) return group.getItem(offset)
            offset -= count
        }
    }
    throw IndexOutOfBoundsException("No item at position $position")
}

/** Every item of these groups, in order. */
internal fun Iterable<Group>.flatItems(): List<Item<*>> =
    flatMap { group -> List(group.getItemCount()) { group.getItem(it) } }
