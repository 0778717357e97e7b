/*
 * Holds inline helpers that time a block and log its wall-clock duration, and that rewrite URL
 * strings, either by wrapping a percent-encoded ".pdf" link in an embedded viewer address or by
 * adding a scheme.
 */
package com.lorsatix.chatui.utils

import android.net.Uri
import android.util.Log

inline fun <T> profiling(name: String, block: () -> T): T {
    val start = System.currentTimeMillis()
    val res = block.invoke()
    Log.d("profiling", "$name takes ${System.currentTimeMillis() - start} ms")
    return res
}

inline val String.dpfUrl: String
    get() {
        if(this.contains(".pdf")){
            return "https://docs.google.com/gview?embedded=true&url=${Uri.encode(this)}"
        }
        return this
    }

inline val String.httpUrl: String
    get() {
        if(!this.startsWith("https") && !this.startsWith("http")){
            return "https://$this"
        }
        return this
    }
