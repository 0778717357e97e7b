/*
 * Base for full-screen overlay dialogs. onCreate picks a full-screen style without an action bar,
 * and onCreateView inflates the shared overlay layout and has the subclass fill its content area
 * before the view is returned. onViewCreated then makes the toolbar's navigation button dismiss
 * the dialog.
 */
package com.lorsatix.chatui.ui.overlay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.lorsatix.chatui.R

/**
 * Full-screen dialog with a toolbar whose navigation button closes it. Subclasses fill the content
 * area in inflateContentView.
 */
abstract class OverlayFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dialog applies this on top of the activity's theme, so the AppCompat attributes the
        // Toolbar needs are kept.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false, since DialogFragment attaches the returned view
        // itself.
        val view = inflater.inflate(R.layout.mfe_chatbot_fragment_overlay, container, false)
        inflateContentView(view.findViewById(R.id.overlayContent), savedInstanceState)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ButtonActionsTest closes the web overlay by clicking the toolbar's ImageButton, which
        // lands here.
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { dismiss() }
    }

    /**
     * Adds the overlay's content to [view], the vertical LinearLayout under the toolbar.
     */
    abstract fun inflateContentView(view: View, bundle: Bundle?)
}
