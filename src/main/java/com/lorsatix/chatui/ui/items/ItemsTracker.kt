package com.lorsatix.chatui.ui.items

/**
 * Simple data structure to keep track of listed items
 */
class ItemsTracker {

    private val trackedIds = HashMap<Long, Any>()

    /**
     * Tracks the id with the value true, replacing any value stored by put.
     */
    fun disable(id: Long) {
        trackedIds[id] = true
    }

    fun has(id: Long): Boolean = trackedIds.containsKey(id)

    fun put(id: Long, value: Any) {
        trackedIds[id] = value
    }

    fun get(id: Long): Any? = trackedIds[id]

    fun clear() = trackedIds.clear()
}
