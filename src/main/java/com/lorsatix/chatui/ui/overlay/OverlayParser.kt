/*
 * Parses a JSON object string into an OverlayContent. The value under the empty-string key becomes
 * the header, and every other key except "actions" goes into an ordered map of key to string
 * value. Malformed JSON yields an empty OverlayContent.
 */
package com.lorsatix.chatui.ui.overlay

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser

@Suppress("MemberVisibilityCanBePrivate")
fun String.parseOverlayContent(): OverlayContent {

    val content = OverlayContent()

    try {
        val parser = JsonParser()
        val obj: JsonObject = parser.parse(this).asJsonObject

        val keySet: Set<String> = obj.keySet()
        // LinkedHashMap keeps the keys in the order the JSON object lists them.
        val keysMap: MutableMap<String, String> = LinkedHashMap()
        for (key in keySet) {
            if ("actions" == key || "" == key) {
                continue
            }
            keysMap[key] = obj[key].asString
        }

        val header = obj[""]
        content.header = header?.asString

        content.contents = keysMap

        return content

    } catch (e: JsonParseException) {
        // malformed JSON yields an empty overlay
    }

    return OverlayContent()
}
