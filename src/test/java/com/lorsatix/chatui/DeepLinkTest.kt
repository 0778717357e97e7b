/*
 * Checks the deep-link manager under Robolectric. After init with a host, a scheme and a path map,
 * buildIntent should turn a mapped key into its mapped path and an unmapped key into itself,
 * always as a VIEW intent. triggerDeepLink is then called twice with the same key on the same
 * caller activity. The first call comes while no activity matches the link, and it should throw
 * with the link in url. The second comes after a matching intent filter is registered, and it
 * should start the link and finish the caller.
 */
package com.lorsatix.chatui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.lorsatix.chatui.ChatTestSupport.app
import com.lorsatix.chatui.deeplink.DeepLinkInteractorImpl
import com.lorsatix.chatui.deeplink.DeepLinkManager
import com.lorsatix.chatui.deeplink.DeepLinkOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    @Test
    fun deepLinksUseTheMappedPathStartAndFinishOrAreRefused() {
        val manager = DeepLinkManager.getInstance()
        manager.init(DeepLinkOptions("bank.host", "bank", mapOf("pay" to "newPayment")))
        assertEquals("bank://bank.host/newPayment", manager.buildIntent("pay").dataString)
        // cards has no entry in the map, so the key itself becomes the path.
        assertEquals("bank://bank.host/cards", manager.buildIntent("cards").dataString)
        assertEquals(Intent.ACTION_VIEW, manager.buildIntent("cards").action)

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val refused = assertThrows(DeepLinkManager.UnrecognizedDeepLinkException::class.java) {
            manager.triggerDeepLink(caller, "pay")
        }
        // The exception carries the key that was asked for, not the built URI.
        assertEquals("pay", refused.url)
        // The interactor only logs a link nothing handles
        DeepLinkInteractorImpl(caller).dispatch("pay", "Pay")
        assertNull(shadowOf(caller).nextStartedActivity)
        assertFalse(caller.isFinishing)

        val target = ComponentName("com.example.bank", "com.example.bank.Payments")
        shadowOf(app.packageManager).addActivityIfNotPresent(target)
        // The filter needs CATEGORY_DEFAULT, since an implicit startActivity only matches filters
        // that declare it; the scheme bank matches the one given to init.
        shadowOf(app.packageManager).addIntentFilterForActivity(
            target,
            IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("bank"); addCategory(Intent.CATEGORY_DEFAULT) }
        )
        // This is the same key the manager refused above; only the package manager's state changed
        // between the two calls.
        manager.triggerDeepLink(caller, "pay")
        assertEquals("bank://bank.host/newPayment", shadowOf(caller).nextStartedActivity.dataString)
        // Finishing the caller follows a successful start only; the refused and logged attempts
        // above left it running.
        assertTrue(caller.isFinishing)
    }
}
