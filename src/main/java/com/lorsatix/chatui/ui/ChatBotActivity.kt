/*
 * Hosts the chat screen by adding one chat fragment as a back stack entry on first creation, and
 * finishes itself once that stack is empty, so the back press that pops the chat closes the
 * activity instead of leaving an empty container. It also ties shared chat state to its lifecycle:
 * it binds its context to ChatUi on create and on every resume, and on destroy it unbinds that
 * context and releases MarkwonUtils.
 */
package com.lorsatix.chatui.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lorsatix.chatui.ChatUi
import com.lorsatix.chatui.R
import com.lorsatix.chatui.analytics.TrackerManager
import com.lorsatix.chatui.ui.fragment.ChatWindowFragment
import com.lorsatix.chatui.ui.markwon.MarkwonUtils
import com.lorsatix.chatui.ui.utils.ViewUtils

open class ChatBotActivity : AppCompatActivity(), FragmentManager.OnBackStackChangedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mfe_chatbot_activity)

        ChatUi.get().bindContext(this)
        ViewUtils.init(this)
        MarkwonUtils.init(this)

        // Only on first creation. After recreation the fragment manager restores the fragment and
        // its back stack, so adding again would stack a second chat fragment; the listener that
        // finishes the activity is registered again.
        if (savedInstanceState == null) {
            loadChatbotFragment()
        } else {
            supportFragmentManager.addOnBackStackChangedListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        TrackerManager.getInstance().tracker?.startCollecting(this)
        // Publishes false each time the screen returns to the foreground, clearing the unread flag
        // while the chat is visible.
        ChatUi.get().unreadMessage.onNext(false)
        ChatUi.get().bindContext(this)
    }

    override fun onPause() {
        super.onPause()
        TrackerManager.getInstance().tracker?.stopCollecting()
    }

    override fun onDestroy() {
        super.onDestroy()
        MarkwonUtils.release()
        ChatUi.get().unBindContext()
    }

    /**
     * Open so that a subclass can supply its own fragment. It is only called on first creation,
     * because a restored activity reuses the saved fragment.
     */
    open fun createChatFragment(): Fragment {
        return ChatWindowFragment()
    }

    private fun loadChatbotFragment() {
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, createChatFragment())
            .addToBackStack("CHAT")
            .commit()

        supportFragmentManager.addOnBackStackChangedListener(this)
    }

    /**
     * Zero means the "CHAT" entry was popped. For example, one back press takes the count from 1
     * to 0 and the activity finishes.
     */
    override fun onBackStackChanged() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            finish()
        }
    }

}
