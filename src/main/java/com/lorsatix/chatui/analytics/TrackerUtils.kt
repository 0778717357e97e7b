/*
 * Builds analytics events for chat interactions and sends them through the tracker held by
 * TrackerManager. Each method reads the shared conversation, page and user values from
 * TrackerManager, builds a context map under fixed keys, and calls trackAction with a fixed action
 * name. If no tracker has been set, the event is built and then dropped silently.
 */
package com.lorsatix.chatui.analytics

object TrackerUtils {
    private const val APP_CHAT_NAME = "app.chat.name"
    private const val APP_PAGE_PAGE_INFO_PAGE_NAME = "app.page.pageInfo.pageName"
    private const val ACTION_MYAPP_CHATBOTTOP_5_Q = "myapp.chatbottop5q"
    private const val APP_OXS_BANNER_XID = "app.oxsBanner.xid"
    private const val APP_USER_SEGMENT_CUSTOMER_ID = "app.user.segment.customerId"
    private const val ACTION_MYAPP_CHATBOTTRIGGERED = "myapp.chatbottriggered"
    private const val CHATBOT_USER_INITIATED = "chatbot_userInitiated"
    private const val CHATBOT_SYSTEM_INITIATED = "chatbot_systemInitiated"
    private const val ACTION_MYAPP_CHATSERVICELINK = "myapp.chatservicelink"
    private const val ACTION_MYAPP_CHATOXSCLICKTHROUGH = "myapp.chatoxsclickthrough"


    /**
     * Example: userLaunch true with a null pageName sends app.chat.name = chatbot_userInitiated
     * and an empty page name.
     */
    fun trackChatInitialization(userLaunch: Boolean = false) {


        val contextData = mapOf<String, String>(
            APP_CHAT_NAME to (if (userLaunch) CHATBOT_USER_INITIATED else CHATBOT_SYSTEM_INITIATED),
            APP_PAGE_PAGE_INFO_PAGE_NAME to (TrackerManager.getInstance().pageName ?: "")
        )

        // The safe call means nothing is sent until TrackerManager.init has supplied a tracker.
        TrackerManager.getInstance().tracker?.trackAction(
            ACTION_MYAPP_CHATBOTTRIGGERED,
            contextData
        )

    }





    fun trackTop5Questions(displayText: String) {


        // With conversationId c1 and displayText Fees, this yields chatbot_mb_top5_c1_Fees, and a
        // null conversationId is written as the text null.
        val chatNameValue = java.lang.String.format(
            "chatbot_mb_top5_%s_%s",
            TrackerManager.getInstance().conversationId, displayText
        )


        val contextData = mapOf<String, String>(
            APP_CHAT_NAME to chatNameValue,
            APP_PAGE_PAGE_INFO_PAGE_NAME to (TrackerManager.getInstance().pageName ?: "")
        )

        TrackerManager.getInstance().tracker?.trackAction(
            ACTION_MYAPP_CHATBOTTOP_5_Q,
            contextData
        )

    }





    fun trackNormalServiceDeeplinks(serviceId:String,buttonName:String){


        // For example, serviceId S, conversationId c1 and buttonName Pay give chatbot_mb_S_c1_Pay,
        // the same format the campaign variant uses.
        val chatNameValue = java.lang.String.format(
            "chatbot_mb_%s_%s_%s",
            serviceId,
            TrackerManager.getInstance().conversationId, buttonName
        )


        val contextData = mapOf<String, String>(
            APP_CHAT_NAME to chatNameValue,
            APP_PAGE_PAGE_INFO_PAGE_NAME to (TrackerManager.getInstance().pageName ?: "")
        )

        TrackerManager.getInstance().tracker?.trackAction(
            ACTION_MYAPP_CHATSERVICELINK,
            contextData
        )



    }





    /**
     * notificationName goes unchanged into the banner key and sysgenID into the customer key, both
     * sent alongside the formatted chat name.
     */
    fun trackCampaignDeeplink(serviceId:String,notificationName: String,buttonName:String){
        val chatNameValue = java.lang.String.format(
            "chatbot_mb_%s_%s_%s",
            serviceId,
            TrackerManager.getInstance().conversationId, buttonName
        )


        val contextData = mapOf<String, String>(
            APP_CHAT_NAME to chatNameValue,
            APP_OXS_BANNER_XID to notificationName,
            APP_USER_SEGMENT_CUSTOMER_ID to (TrackerManager.getInstance().sysgenID ?: ""),
            APP_PAGE_PAGE_INFO_PAGE_NAME to (TrackerManager.getInstance().pageName ?: "")
        )

        TrackerManager.getInstance().tracker?.trackAction(
            ACTION_MYAPP_CHATOXSCLICKTHROUGH,
            contextData
        )
    }



}
