/*
 * Inflates a horizontal bar holding a dot-capable menu button, a text field and a send control,
 * and turns each send click into a TextEvent passed to an externally assigned dispatcher. After
 * sending, the field is cleared. Callers drive the menu button's dot and icon through showDot and
 * changeIcon.
 */
package com.lorsatix.chatui.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.lorsatix.chatui.R
import com.lorsatix.chatui.ui.events.TextEvent
import com.lorsatix.chatui.ui.utils.ViewUtils
import com.lorsatix.multiadapter.GroupEventDispatcher

const val KEY_MENU_CLICKED = "key_menu_clicked"

/**
 * The compose bar: the quick menu button, the text input and the send control, which dispatches
 * the typed text as a TextEvent.
 */
class ComposeMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val menuButton: DotImageButton
    val editText: EditText
    /**
     * Assigned from outside after construction. While it is null, a non-blank send still clears
     * the field, but the text goes nowhere.
     */
    var dispatcher: GroupEventDispatcher? = null

    init {
        orientation = HORIZONTAL
        inflate(context, R.layout.mfe_chatbot_view_compose_message, this)
        menuButton = findViewById(R.id.menuButton)
        editText = findViewById(R.id.composeEditText)
        editText.maxLines = ViewUtils.maxLines
        findViewById<View>(R.id.sendButton).setOnClickListener {
            val text = editText.text.toString()
            // Input that is only whitespace, such as "   ", is neither sent nor cleared.
            if (text.isNotBlank()) {
                dispatcher?.dispatch(TextEvent(text))
                editText.setText("")
            }
        }
    }

    /**
     * Forwards the flag to DotImageButton, whose show and hide methods also request a redraw.
     */
    fun showDot(show: Boolean) = if (show) menuButton.showDot() else menuButton.hideDot()

    /**
     * 0 shows the closed menu icon, 1 the open one.
     */
    fun changeIcon(state: Int) = menuButton.setImageResource(
        if (state == 1) R.drawable.mfe_chatbot_ic_menu_open else R.drawable.mfe_chatbot_ic_menu_closed
    )
}
