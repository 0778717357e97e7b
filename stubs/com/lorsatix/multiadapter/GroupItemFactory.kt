// Stand-in for multiadapter (com.lorsatix.multiadapter), which no registry serves: only the members this library calls.
package com.lorsatix.multiadapter

import com.xwray.groupie.Group

/** Builds the list group that shows a model of class [klass]. */
abstract class GroupItemFactory<T>(val klass: Class<T>) {

    abstract fun create(model: T?, dispatcher: GroupEventDispatcher?): Group
}
