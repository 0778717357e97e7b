/*
 * Process-wide holder of the active Tracker and of the shared chat context (conversation, user and
 * page) that TrackerUtils reads for every event. init must run before any event can reach a
 * tracker.
 */
package com.lorsatix.chatui.analytics

class TrackerManager private constructor() {


    var tracker: Tracker? = null
        private set
    var userLaunched = false
    var conversationId: String? = null
    var sysgenID: String? = null
    var pageName: String? = null

    fun init(tracker: Tracker) {
        this.tracker = tracker
    }

    /**
     * Sets empty strings rather than null, so String.format in TrackerUtils writes nothing for
     * conversationId instead of the text "null".
     */
    fun clearData(){
        conversationId = ""
        sysgenID = ""
        pageName = ""

    }

    companion object {

        @Synchronized
        @JvmStatic
        fun getInstance(): TrackerManager {

            trackerManager?.let {
                return it
            } ?: run {
                trackerManager = TrackerManager()
                return trackerManager!!
            }

        }

        private var trackerManager: TrackerManager? = null
    }

}
