// Stand-in for Groupie's kotlin-android-extensions module (com.xwray.groupie.kotlinandroidextensions), which no registry serves: only the members this library calls.
package com.xwray.groupie.kotlinandroidextensions

import android.view.View

/**
 * Groupie's own class also implements LayoutContainer for synthetic view lookups; this stub does
 * not.
 */
open class GroupieViewHolder(val containerView: View) : com.xwray.groupie.GroupieViewHolder(containerView)
