/*
 * Exception type that carries a message for deep link errors.
 */
package com.lorsatix.chatui.deeplink

class DeepLinkException(message: String) : Exception(message)
