/*
 * Extension helpers for AppCompatActivity: a foreground check and a URL opener. openCustomTab
 * first sends links matching any exclusive prefix straight to an ACTION_VIEW intent. Otherwise it
 * adds a scheme if needed and rewrites PDF links to an embedded viewer. It then opens the result
 * in a Custom Tab bound to the package CustomTabsHelper picks, or through the fallback when there
 * is none.
 */
package com.lorsatix.chatui.ui.utils

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.Lifecycle
import com.lorsatix.chatui.ui.customtab.CustomTabsHelper
import com.lorsatix.chatui.ui.customtab.WebViewFallBack
import com.lorsatix.chatui.ui.overlay.MfeWebViewOverlay

fun AppCompatActivity.isActivityInForeground() = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

fun AppCompatActivity.openCustomTab(
    customTabsIntent: CustomTabsIntent = CustomTabsIntent.Builder().setToolbarColor(ViewUtils.myBubbleColor).build(),
    url: String, fallback: WebViewFallBack = object : WebViewFallBack {
        override fun openUrl(activity: AppCompatActivity, url: String) {
            val webOverlay = MfeWebViewOverlay.newInstance(url)
            webOverlay.show(activity.supportFragmentManager, null)
        }
    }
) {
    // Check if application can use any CustomTabProvider
    val packageName = CustomTabsHelper.getPackageNameToUse(this)
    // Exclusive prefixes are matched case-insensitively against the raw url, and a match opens it
    // unmodified, skipping the https prefix and the PDF rewrite.
    CustomTabsHelper.getExclusiveLinks(this).forEach {
        if (url.startsWith(it, ignoreCase = true)) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            return
        }
    }
    var dpfUrl = if (!(url.startsWith("https") || url.startsWith("http"))) {
        // Prefix urls without a scheme with https
        "https://$url"
    } else {
        url
    }
    // This is a plain substring check, so a URL like example.com/a.pdf?x=1 is rewritten too.
    dpfUrl = if (dpfUrl.contains(".pdf")) {
        // Show pdf links through the Google Docs viewer
        "https://docs.google.com/gview?embedded=true&url=${Uri.encode(dpfUrl)}"
    } else {
        dpfUrl
    }

    if (packageName == null) {
        // No package available, use web view fallback
        fallback.openUrl(this, dpfUrl)
    } else {
        /* Should use Custom tabs */
        customTabsIntent.intent.setPackage(packageName)
        customTabsIntent.launchUrl(this, Uri.parse(dpfUrl))
    }
}
