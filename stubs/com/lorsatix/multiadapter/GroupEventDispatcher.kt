// Stand-in for multiadapter (com.lorsatix.multiadapter), which no registry serves: only the members this library calls.
package com.lorsatix.multiadapter

/** Receives the events items raise. */
fun interface GroupEventDispatcher {
    fun dispatch(event: GroupEvent)
}
