/*
 * Contract for showing a URL inside the app when no Custom Tabs browser is found.
 */
package com.lorsatix.chatui.ui.customtab

import androidx.appcompat.app.AppCompatActivity

/**
 * Opens a URL in-app when no browser offers Custom Tabs.
 */
interface WebViewFallBack {
    fun openUrl(activity: AppCompatActivity, url: String)
}
