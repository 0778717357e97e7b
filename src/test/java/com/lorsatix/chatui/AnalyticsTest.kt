/*
 * Checks the analytics path using a Tracker that records every call. Opening the chat must report
 * one initialization, and pausing or resuming must toggle collection. Each TrackerUtils call must
 * map to an action name and a context map built from TrackerManager's page name, conversation id
 * and sysgenID. TrackerManager is one shared instance, so tearDown resets its launch flag and data
 * along with the chat setup.
 */
package com.lorsatix.chatui

import android.app.Activity
import com.lorsatix.chatui.ChatTestSupport.openChat
import com.lorsatix.chatui.ChatTestSupport.setUpChat
import com.lorsatix.chatui.analytics.Tracker
import com.lorsatix.chatui.analytics.TrackerManager
import com.lorsatix.chatui.analytics.TrackerUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    private class RecordingTracker : Tracker {
        val actions = mutableListOf<Pair<String, Map<String, Any>>>()
        val collecting = mutableListOf<String>()
        override fun trackAction(action: String, contextData: Map<String, Any>) {
            actions += action to contextData
        }
        override fun startCollecting(activity: Activity) {
            collecting += "start"
        }
        override fun stopCollecting() {
            collecting += "stop"
        }
    }

    private val recorder = RecordingTracker()
    /**
     * JUnit builds a new instance for each test method, so every test installs its own fresh
     * recorder here.
     */
    private val manager = TrackerManager.getInstance().apply { init(recorder) }

    @After
    fun tearDown() {
        manager.userLaunched = false
        manager.clearData()
        ChatTestSupport.tearDown()
    }

    @Test
    fun theChatReportsItsLaunchOnceAndCollectsWhileInFront() {
        // Setting userLaunched to true makes the initialization label chatbot_userInitiated.
        manager.userLaunched = true
        manager.pageName = "home"
        setUpChat()
        val chat = openChat()
        // Opening the chat gives start, pause gives stop, and resume gives start again. The single
        // recorded action shows that resuming does not report the launch a second time.
        chat.pause().resume()
        assertEquals(
            listOf("myapp.chatbottriggered" to mapOf("app.chat.name" to "chatbot_userInitiated", "app.page.pageInfo.pageName" to "home")),
            recorder.actions
        )
        assertEquals(listOf("start", "stop", "start"), recorder.collecting)
    }

    @Test
    fun eachTrackingCallSendsItsActionAndLabels() {
        manager.conversationId = "c1"
        manager.sysgenID = "u9"
        manager.pageName = "chat"
        // Called with no argument while userLaunched is false (tearDown resets it), this gives
        // chatbot_systemInitiated.
        TrackerUtils.trackChatInitialization()
        TrackerUtils.trackTop5Questions("Rates")
        TrackerUtils.trackNormalServiceDeeplinks("s1", "Open")
        TrackerUtils.trackCampaignDeeplink("s2", "promo", "Go")
        // After clearData, the conversation id and page name are empty, so the last label becomes
        // chatbot_mb_top5__Rates with a doubled underscore, and pageName is empty.
        manager.clearData()
        TrackerUtils.trackTop5Questions("Rates")
        // Worked labels: conversation c1 with topic Rates gives chatbot_mb_top5_c1_Rates. The
        // campaign action also carries its xid and the sysgenID as the customer id.
        assertEquals(
            listOf(
                "myapp.chatbottriggered" to mapOf("app.chat.name" to "chatbot_systemInitiated", "app.page.pageInfo.pageName" to "chat"),
                "myapp.chatbottop5q" to mapOf("app.chat.name" to "chatbot_mb_top5_c1_Rates", "app.page.pageInfo.pageName" to "chat"),
                "myapp.chatservicelink" to mapOf("app.chat.name" to "chatbot_mb_s1_c1_Open", "app.page.pageInfo.pageName" to "chat"),
                "myapp.chatoxsclickthrough" to mapOf(
                    "app.chat.name" to "chatbot_mb_s2_c1_Go", "app.oxsBanner.xid" to "promo",
                    "app.user.segment.customerId" to "u9", "app.page.pageInfo.pageName" to "chat"
                ),
                "myapp.chatbottop5q" to mapOf("app.chat.name" to "chatbot_mb_top5__Rates", "app.page.pageInfo.pageName" to "")
            ),
            recorder.actions
        )
    }
}
