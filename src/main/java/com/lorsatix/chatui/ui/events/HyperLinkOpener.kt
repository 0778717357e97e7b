/*
 * Opens a link string; the null object ignores every call.
 */
package com.lorsatix.chatui.ui.events

interface HyperLinkOpener {
    fun openLink(link: String)

    class NullObject : HyperLinkOpener {
        override fun openLink(link: String) {

        }
    }
}
