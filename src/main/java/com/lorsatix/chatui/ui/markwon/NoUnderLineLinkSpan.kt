/*
 * A link span that keeps Markwon's link styling but turns off the underline after the parent span
 * has set up the paint.
 */
package com.lorsatix.chatui.ui.markwon

import android.text.TextPaint

import io.noties.markwon.LinkResolver
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.core.spans.LinkSpan

class NoUnderLineLinkSpan(
    theme: MarkwonTheme, link: String, resolver: LinkResolver
) : LinkSpan(theme, link, resolver) {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
