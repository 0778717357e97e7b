/*
 * Shows one text card with a title, a subtitle and three action button slots. setPayload fills
 * these from a ButtonTextContent.Payload and hands each slot the buttonClickListener held at call
 * time, so the listener must be assigned beforehand.
 */
package com.lorsatix.chatui.ui.components

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.lorsatix.chatui.R
import com.lorsatix.chatui.ui.uimodel.Button
import com.lorsatix.chatui.ui.uimodel.ButtonTextContent
import com.lorsatix.chatui.ui.utils.setMarkwonOrGone
import com.lorsatix.chatui.ui.utils.ViewUtils

class ButtonTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // View.inflate with this view as root attaches the layout's views as children of the card.
        inflate(context, R.layout.mfe_chatbot_view_button_text, this)
        orientation = VERTICAL
    }

    fun setPayload(payload: ButtonTextContent.Payload) {
        (findViewById<TextView>(R.id.title)).setMarkwonOrGone(payload.title)
        (findViewById<TextView>(R.id.subtitle)).setMarkwonOrGone(payload.subtitle)

        // Each call passes the same list and listener with one divider and button pair and its
        // slot index, from 0 to 2.
        ViewUtils.processButtons(
            payload.buttons,
            findViewById(R.id.divider0),
            findViewById(R.id.actionButton0),
            0,
            buttonClickListener
        )
        ViewUtils.processButtons(
            payload.buttons,
            findViewById(R.id.divider1),
            findViewById(R.id.actionButton1),
            1,
            buttonClickListener
        )
        ViewUtils.processButtons(
            payload.buttons,
            findViewById(R.id.divider2),
            findViewById(R.id.actionButton2),
            2,
            buttonClickListener
        )
    }

    /**
     * Its value is passed to the buttons only while setPayload runs, so assigning it afterwards
     * does not reach buttons that are already set up.
     */
    var buttonClickListener: ((Button) -> Unit)? = null


}
