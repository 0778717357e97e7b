package com.lorsatix.chatui.ui.uimodel

/**
 * Implemented by model classes that can be compared item by item and by content
 */
interface DifferModel {

    /**
     * Implementation should compare two objects whether they belong to the same item
     * eg: primary key
     */
    fun areItemsTheSame(b: DifferModel): Boolean

    /**
     * Implementation should compare contents of the two objects
     * eg: any update in object/item can be identified from here
     */
    fun areContentsTheSame(b: DifferModel): Boolean
}
