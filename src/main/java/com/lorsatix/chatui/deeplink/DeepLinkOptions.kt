/*
 * Settings DeepLinkManager uses to build links: scheme, host and key-to-path map.
 */
package com.lorsatix.chatui.deeplink

class DeepLinkOptions
    (
    val host: String?,
    val schema: String?,
    val deeplinkMap: Map<String, String>?
)
