/*
 * String tags stored in each content's type field; @JvmField exposes them as plain static fields
 * to Java callers.
 */
package com.lorsatix.chatui.ui.uimodel

class MessageContentType {
    companion object {
        @JvmField val WELCOME = "WELCOME"
        @JvmField val TEXT = "TEXT"
        @JvmField val BUTTON_IMAGE = "BUTTON_IMAGE"
        @JvmField val BUTTON_TEXT = "BUTTON_TEXT"
        @JvmField val CARD_CAROUSEL = "CARD_CAROUSEL"
        @JvmField val TEXT_CAROUSEL = "TEXT_CAROUSEL"
        @JvmField val FAQ = "FAQ"
        @JvmField val EVENT = "EVENT"
    }
}
