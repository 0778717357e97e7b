/*
 * Turns a link key into a VIEW intent and launches it. init supplies the scheme, host and key map,
 * and must run before buildIntent, which dereferences them with !!. triggerDeepLink starts the
 * intent only if an activity resolves it, then finishes the calling Activity, and otherwise throws
 * UnrecognizedDeepLinkException.
 */
package com.lorsatix.chatui.deeplink

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.VisibleForTesting

class DeepLinkManager private constructor() {

    private var deepLinkOption: DeepLinkOptions? = null

    fun init(deepLinkOption: DeepLinkOptions){
        this.deepLinkOption = deepLinkOption
    }

    @Throws(UnrecognizedDeepLinkException::class)
    fun triggerDeepLink(context: Context, url: String) {
        val intent = buildIntent(url)
        // Checking resolveActivity first keeps startActivity from throwing when nothing matches.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
            (context as? Activity)?.finish()
        } else {
            throw UnrecognizedDeepLinkException(url)
        }
    }

    @VisibleForTesting
    fun buildIntent(url: String): Intent {

        val deepLinkUri = Uri.Builder()
            .scheme(deepLinkOption!!.schema)
            .authority(deepLinkOption!!.host)
            .appendPath(deepLinkOption?.deeplinkMap?.takeIf { it.containsKey(url) }?.get(url) ?: url)
            .build()


        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = deepLinkUri
        return intent
    }

    class UnrecognizedDeepLinkException(val url: String) : Exception()

    companion object {

        @Synchronized
        @JvmStatic
        fun getInstance(): DeepLinkManager {

            deepLinkManager?.let {
                return it
            } ?: run {
                deepLinkManager = DeepLinkManager()
                return deepLinkManager!!
            }


        }

        private var deepLinkManager: DeepLinkManager? = null
    }
}
