/*
 * Link dispatch contract; NullObject accepts calls and does nothing.
 */
package com.lorsatix.chatui.deeplink

interface DeeplinkInteractor{

    fun dispatch(url:String,name:String)

    class NullObject:DeeplinkInteractor{
        override fun dispatch(url: String, name: String) {

        }
    }

}
