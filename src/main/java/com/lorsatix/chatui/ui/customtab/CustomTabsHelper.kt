/*
 * Looks up two things that opening a link needs: the package of a browser offering Custom Tabs,
 * found through CustomTabsClient, and the exclusive-link prefixes read from a string-array
 * resource.
 */
package com.lorsatix.chatui.ui.customtab

import android.content.Context
import androidx.browser.customtabs.CustomTabsClient
import com.lorsatix.chatui.R

object CustomTabsHelper {

    /**
     * The package of a browser that serves Custom Tabs, preferring the default browser, or null
     * when there is none.
     */
    fun getPackageNameToUse(context: Context): String? = CustomTabsClient.getPackageName(context, null)

    /**
     * URL prefixes that must open through a plain ACTION_VIEW intent instead of Custom Tabs.
     */
    fun getExclusiveLinks(context: Context): Array<String> =
        context.resources.getStringArray(R.array.mfe_chatbot_exclusive_links)
}
