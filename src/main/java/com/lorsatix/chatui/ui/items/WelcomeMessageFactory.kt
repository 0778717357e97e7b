/*
 * Builds a WelcomeMessageItem from a String model and uses an empty string when the model is null.
 */
package com.lorsatix.chatui.ui.items

import com.lorsatix.multiadapter.GroupEventDispatcher
import com.lorsatix.multiadapter.GroupItemFactory
import com.xwray.groupie.Group

class WelcomeMessageFactory : GroupItemFactory<String>(String::class.java) {
    override fun create(message: String?, groupEventDispatcher: GroupEventDispatcher?): Group {
        return WelcomeMessageItem(message ?: "")
    }
}
