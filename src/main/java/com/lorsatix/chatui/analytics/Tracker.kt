/*
 * Contract for an analytics backend: record named actions with context data, and start or stop
 * collection.
 */
package com.lorsatix.chatui.analytics

import android.app.Activity

interface Tracker {
    fun trackAction(action: String, contextData: Map<String, Any>)
    fun startCollecting(activity: Activity)
    fun stopCollecting()
}
