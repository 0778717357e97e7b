/*
 * Renders one image card with title and subtitle text, a background drawable, an image loaded with
 * Glide and three action button slots. setPayload fills all of these from a
 * ButtonImageContent.Payload. The buttons receive whatever buttonClickListener holds at that
 * moment, so the listener must be set first.
 */
package com.lorsatix.chatui.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lorsatix.chatui.R
import com.lorsatix.chatui.ui.uimodel.Button
import com.lorsatix.chatui.ui.uimodel.ButtonImageContent
import com.lorsatix.chatui.ui.utils.setMarkwonOrGone
import com.lorsatix.chatui.ui.utils.ViewUtils

/**
 * A card with properties
 * title,
 * subtitle,
 * imageUrl,
 * buttons
 */
class ButtonImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // The layout is inflated with this view as its parent, so its views become children that
        // findViewById below can reach.
        LayoutInflater.from(context).inflate(R.layout.mfe_chatbot_view_button_image, this)
        orientation = VERTICAL
    }

    fun setPayload(payload: ButtonImageContent.Payload) {
        (findViewById<TextView>(R.id.title)).setMarkwonOrGone(payload.title)
        (findViewById<TextView>(R.id.subtitle)).setMarkwonOrGone(payload.subtitle)

        setBackgroundResource(payload.bg)

        // The background drawable also chooses the corner radii for the image, so the picture's
        // top corners follow the bubble shape.
        val cornerRadii = getRoundingParams(payload.bg)
        // The image is sized to 280 by 176 dp in pixels, center cropped, then rounded.
        // GranularRoundedCorners takes top-left, top-right, bottom-right and bottom-left radii, so
        // only the top corners are rounded.
        val options = RequestOptions().override(ViewUtils.dpToPixels(context, 280),ViewUtils.dpToPixels(context, 176))
                .transform(CenterCrop(), GranularRoundedCorners(cornerRadii[0], cornerRadii[1], cornerRadii[2], cornerRadii[3]))

        Glide.with(findViewById<ImageView>(R.id.imageView)).load(payload.imageUrl).apply(options).into(findViewById(R.id.imageView))

        // Each call passes one divider and button pair with its slot index, from 0 to 2, along
        // with the same list and listener.
        ViewUtils.processButtons(payload.buttons, findViewById(R.id.divider0), findViewById(R.id.actionButton0), 0, buttonClickListener)
        ViewUtils.processButtons(payload.buttons, findViewById(R.id.divider1), findViewById(R.id.actionButton1), 1, buttonClickListener)
        ViewUtils.processButtons(payload.buttons, findViewById(R.id.divider2), findViewById(R.id.actionButton2), 2, buttonClickListener)
    }

    /**
     * For example, mfe_chatbot_bg_card_carousel_start gives 12dp top-left and 4dp top-right, while
     * any drawable not listed gets the reverse.
     */
    private fun getRoundingParams(@DrawableRes bg: Int): FloatArray {
        return when (bg) {
            R.drawable.mfe_chatbot_bg_their_bubble_rounded_small -> {
                floatArrayOf(ViewUtils.fourDp, ViewUtils.fourDp, 0f, 0f)
            }
            R.drawable.mfe_chatbot_bg_their_bubble_rounded -> {
                floatArrayOf(ViewUtils.twelveDp, ViewUtils.twelveDp, 0f, 0f)
            }
            R.drawable.mfe_chatbot_bg_card_carousel_mid -> {
                floatArrayOf(ViewUtils.fourDp, ViewUtils.fourDp, 0f, 0f)
            }
            R.drawable.mfe_chatbot_bg_card_carousel_start -> {
                floatArrayOf(ViewUtils.twelveDp, ViewUtils.fourDp, 0f, 0f)
            }
            else -> {
                floatArrayOf(ViewUtils.fourDp, ViewUtils.twelveDp, 0f, 0f)
            }
        }
    }

    var buttonClickListener: ((Button) -> Unit)? = null
}
