/*
 * Forwards each button event through the base handler, then routes it by action type to a link
 * opener, deep-link interactor or overlay opener, each starting as a null object and replaceable
 * through the chaining with-methods.
 */
package com.lorsatix.chatui.ui.events

import com.lorsatix.chatui.deeplink.DeeplinkInteractor
import com.lorsatix.chatui.ui.overlay.OverlayOpener
import com.lorsatix.multiadapter.GroupEvent

class ButtonEventHandler(requestSender: UiEventForwarder) : UiEventHandler(ButtonEvent::class.java,requestSender) {

    private var linkOpener: HyperLinkOpener = HyperLinkOpener.NullObject()
    private var deeplinkInteractor: DeeplinkInteractor = DeeplinkInteractor.NullObject()
    private var overlayOpener: OverlayOpener = OverlayOpener.NullObject()
    fun withLinkOpener(opener: HyperLinkOpener): ButtonEventHandler {
        linkOpener = opener
        return this
    }

    fun withDeeplinkInteractor(deeplinkInteractor: DeeplinkInteractor): ButtonEventHandler {
        this.deeplinkInteractor = deeplinkInteractor
        return this
    }

    fun withOverlayOpener(overlayOpener: OverlayOpener): ButtonEventHandler {
        this.overlayOpener = overlayOpener
        return this
    }

    /**
     * Forwarding happens first for every event; afterwards at most one branch runs, since the type
     * checks test distinct strings, and a null payload or label becomes an empty string.
     */
    override fun handle(event: GroupEvent) {
        super.handle(event)
        if (event is ButtonEvent && event.isHyperLinkEvent()) {
            linkOpener.openLink(event.getPayload() ?: "")
        } else if (event is ButtonEvent && event.isDeepLink()) {
            deeplinkInteractor.dispatch(event.getPayload() ?: "", event.button.label ?: "")
        } else if (event is ButtonEvent && event.isOverlayEvent()) {
            overlayOpener.openOverlay(event.getPayload() ?: "")
        } else if (event is ButtonEvent && event.isLogin()) {
            // Login ignores the payload and dispatches fixed values.
            deeplinkInteractor.dispatch("chatbotlogin","login")
        }
    }
}
