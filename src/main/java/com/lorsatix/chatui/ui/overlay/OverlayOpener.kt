/*
 * Opens an overlay from a content string; NullObject ignores every request.
 */
package com.lorsatix.chatui.ui.overlay

interface OverlayOpener {

    fun openOverlay(content: String)

    class NullObject : OverlayOpener {
        override fun openOverlay(content: String) {
            // No-op
        }
    }
}
