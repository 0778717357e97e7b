/*
 * A Markwon plugin that turns addresses in plain text into links, draws every link without an
 * underline, and opens tapped links through openCustomTab on the hosting activity. configure scans
 * each text chunk with Linkify. configureSpansFactory replaces the Link span with
 * NoUnderLineLinkSpan. configureConfiguration installs the resolver that those spans call on a
 * click. Autolinked text reuses the Link span factory, so it gets the same styling and resolver as
 * markdown links.
 */
package com.lorsatix.chatui.ui.markwon

import android.content.Context
import android.content.ContextWrapper
import android.text.SpannableStringBuilder
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.lorsatix.chatui.ui.utils.openCustomTab

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.LinkResolver
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonPlugin
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.SpanFactory
import io.noties.markwon.SpannableBuilder
import io.noties.markwon.core.CorePlugin
import io.noties.markwon.core.CoreProps

import org.commonmark.node.Link

class NoUnderLineLinkifyPlugin private constructor(private val mask: Int) :
    AbstractMarkwonPlugin() {

    companion object {
        @JvmOverloads
        fun create(
            mask: Int = Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS
        ): NoUnderLineLinkifyPlugin {
            return NoUnderLineLinkifyPlugin(
                mask
            )
        }
    }

    /**
     * Addresses in plain text that the mask matches get the same link span as a markdown link.
     */
    override fun configure(registry: MarkwonPlugin.Registry) {
        registry.require(CorePlugin::class.java) { core ->
            core.addOnTextAddedListener { visitor, text, start ->
                val linked = SpannableStringBuilder(text)
                // Linkify runs on a copy, so only the positions of its URLSpans are used; each is
                // shifted by start to map it into the visitor's builder.
                if (Linkify.addLinks(linked, mask)) {
                    val factory = visitor.configuration().spansFactory().require(Link::class.java)
                    linked.getSpans(0, linked.length, URLSpan::class.java).forEach { span ->
                        CoreProps.LINK_DESTINATION.set(visitor.renderProps(), span.url)
                        SpannableBuilder.setSpans(
                            visitor.builder(),
                            factory.getSpans(visitor.configuration(), visitor.renderProps()),
                            start + linked.getSpanStart(span),
                            start + linked.getSpanEnd(span)
                        )
                    }
                }
            }
        }
    }

    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
        builder.linkResolver(object : LinkResolver {
            override fun resolve(view: View, link: String) {
                // Falls back to the view's own context when no AppCompatActivity is found, and in
                // that case the cast yields null and nothing opens.
                var con: Context? = view.context
                con?.let { cont ->
                    scanForActivity(cont)?.also { con = it }
                }
                (con as? AppCompatActivity)?.openCustomTab(url = link)
            }
        })
    }

    /**
     * Unwraps ContextWrapper base contexts until it reaches an AppCompatActivity, and returns null
     * for any other context.
     */
    private fun scanForActivity(cont: Context): AppCompatActivity? {
        return when (cont) {
            is AppCompatActivity -> {
                cont
            }
            is ContextWrapper -> {
                scanForActivity(cont.baseContext)
            }
            else -> {
                null
            }
        }
    }

    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        builder.setFactory(
            Link::class.java,
            SpanFactory { configuration, props ->
                NoUnderLineLinkSpan(
                    configuration.theme(),
                    CoreProps.LINK_DESTINATION.require(
                        props
                    ),
                    configuration.linkResolver()
                )
            })
    }
}
