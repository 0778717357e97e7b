/*
 * Models a chat button as a label, a type string and a payload, with Gson serialized names for
 * each field. The companion constants are the allowed type strings, and ButtonType limits
 * annotated String values to them.
 */
package com.lorsatix.chatui.ui.uimodel

import androidx.annotation.StringDef
import com.google.gson.annotations.SerializedName

data class Button(
        @SerializedName("label") var label: String? = null,
        @SerializedName("type") var type: String? = null,
        @SerializedName("payload") var payload: String? = null) {

    /**
     * With SOURCE retention, lint checks these values when the code is compiled, and the
     * annotation does not exist at runtime.
     */
    @StringDef(IM_BACK, OPEN_URL, SIGN_IN, CALL, CL_DEEP_LINK, CL_DFP, CL_IM_BACK_ACTION, CL_OVERLAY)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ButtonType

    companion object {
        const val CALL = "call"
        const val IM_BACK = "imBack"
        const val CL_IM_BACK_ACTION = "clImBackAction"
        const val OPEN_URL = "openUrl"
        const val SIGN_IN = "signin"
        const val CL_DEEP_LINK = "clDeepLinkAction"
        const val CL_DFP = "clDFPAction"

        const val CL_OVERLAY = "clOverlayAction"
    }
}
