/*
 * Sends a link through the DeepLinkManager singleton using the stored Context. When no activity
 * can handle the link, the error is logged at debug level instead of propagating.
 */
package com.lorsatix.chatui.deeplink

import android.content.Context
import android.util.Log

class DeepLinkInteractorImpl(private val context: Context) : DeeplinkInteractor {
    override fun dispatch(url: String, name: String) {
        try {
            DeepLinkManager.getInstance().triggerDeepLink(context, url)
        } catch (exp: DeepLinkManager.UnrecognizedDeepLinkException) {
            Log.d(DeepLinkInteractorImpl::class.java.simpleName, "Unable to handle deeplink ${exp.url}")
        }

    }


}
