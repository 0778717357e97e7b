/*
 * Wraps the content in a DealOverlayFragment and shows it through the host fragment's manager with
 * no tag; requireFragmentManager throws if the host is detached.
 */
package com.lorsatix.chatui.ui.overlay

import androidx.annotation.RestrictTo
import androidx.fragment.app.Fragment

@RestrictTo(RestrictTo.Scope.LIBRARY)
class OverlayOpenerImpl(private val fragment: Fragment) : OverlayOpener {
    override fun openOverlay(content: String) {
        DealOverlayFragment.newInstance(content)
            .show(fragment.requireFragmentManager(), null)
    }

}
