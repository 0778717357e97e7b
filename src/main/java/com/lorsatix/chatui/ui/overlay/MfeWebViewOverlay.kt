/*
 * Shows a web page inside the overlay. newInstance puts the URL in the arguments under EXTRA_URL,
 * onCreate reads it, and inflateContentView adds a WebView that loads it. onViewCreated then
 * styles the toolbar with the URL as its title, white text and icon, and the bubble colour behind
 * them.
 */
package com.lorsatix.chatui.ui.overlay

import android.graphics.Color
import android.graphics.drawable.VectorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.lorsatix.chatui.R
import com.lorsatix.chatui.ui.utils.ViewUtils

class MfeWebViewOverlay : OverlayFragment() {

    private var link: String? = null

    companion object {
        const val EXTRA_URL = "extra.url"

        fun newInstance(url: String) = MfeWebViewOverlay().apply { arguments = bundleOf(EXTRA_URL to url) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            link = it.getString(EXTRA_URL)
        }
    }

    override fun inflateContentView(view: View, bundle: Bundle?) {
        (view as ViewGroup).apply {
            WebView(context).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setPadding(0, 0, 0, ViewUtils.dpToPixels(context, 40))
                // Setting a WebViewClient makes link navigation stay in this WebView instead of
                // being handed to another app.
                webViewClient = WebViewClient()
                with(settings) { javaScriptEnabled = true }
                // With no URL nothing loads, and the toolbar title is left empty.
                link?.let { loadUrl(it) }
            }.also { addView(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = link ?: ""
        // From API 24 the icon is cast to the platform VectorDrawable, and below that to
        // VectorDrawableCompat; mutate() keeps the white tint off other views that share the
        // drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            (toolbar.navigationIcon?.mutate() as VectorDrawable?)?.apply {
                setTint(Color.WHITE)
            }
        } else {
            (toolbar.navigationIcon?.mutate() as VectorDrawableCompat?)?.apply {
                setTint(Color.WHITE)
            }
        }
        toolbar.setBackgroundColor(ViewUtils.myBubbleColor)
        toolbar.setTitleTextAppearance(view.context, android.R.style.TextAppearance_Small)
        toolbar.setTitleTextColor(Color.WHITE)
    }
}
