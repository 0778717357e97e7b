/*
 * Holds a parsed overlay: an optional header and an optional title-to-body map.
 */
package com.lorsatix.chatui.ui.overlay

class OverlayContent {
    var header: String? = null
    var contents: Map<String, String>? = null
}
