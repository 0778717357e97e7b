// Stand-in for Groupie's kotlin-android-extensions module (com.xwray.groupie.kotlinandroidextensions), which no registry serves: only the members this library calls.
package com.xwray.groupie.kotlinandroidextensions

import android.view.View

/** An item whose holder is the plain [GroupieViewHolder] around the inflated layout. */
abstract class Item : com.xwray.groupie.Item<GroupieViewHolder> {

    constructor(id: Long) : super(id)

    constructor() : super()

    override fun createViewHolder(itemView: View): GroupieViewHolder = GroupieViewHolder(itemView)
}
