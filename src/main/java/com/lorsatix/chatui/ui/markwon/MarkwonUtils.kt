/*
 * Holds one lazily built Markwon instance, with HTML support and web-URL linkifying, that every
 * display call shares.
 */
package com.lorsatix.chatui.ui.markwon

import android.content.Context
import android.text.util.Linkify
import android.widget.TextView

import io.noties.markwon.Markwon
import io.noties.markwon.html.HtmlPlugin

object MarkwonUtils {

    private var markwon: Markwon? = null

    fun init(context: Context) {
        if (markwon == null) {
            markwon = buildMarkwon(context)
        }
    }

    /**
     * Builds the instance on first use from the view's context, so calling init beforehand is
     * optional; a null text renders as empty.
     */
    fun display(view: TextView, text: String?) {
        init(view.context)
        markwon?.setMarkdown(view, text ?: "")
    }

    /**
     * The next display or init call builds a fresh instance.
     */
    fun release() {
        markwon = null
    }

    private fun buildMarkwon(context: Context): Markwon {
        return Markwon.builder(context)
            .usePlugin(HtmlPlugin.create())
            .usePlugin(
                NoUnderLineLinkifyPlugin.create(
                    Linkify.WEB_URLS
                )
            )
            .build()
    }
}
