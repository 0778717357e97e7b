// Stand-in for multiadapter (com.lorsatix.multiadapter), which no registry serves: only the members this library calls.
package com.lorsatix.multiadapter

/** Handles the events that are instances of [klass]. */
abstract class GroupEventHandler<T : GroupEvent>(val klass: Class<*>) {

    abstract fun handle(event: T)

    /** Whether [event] is of this handler's class, so it can be routed here. */
    fun canHandle(event: GroupEvent): Boolean = klass.isInstance(event)
}
