/*
 * Returns a delay based on the time since the previous getHit or since construction: timeRange
 * inside that window, otherwise 500 ms.
 */
package com.lorsatix.chatui.utils

class RateLimiter(private val timeRange: Long = 2000) {

    private var lastHit = System.currentTimeMillis()
    private val minDelay = 500L  //atleast delay for 0.5 s


    fun getHit(): Long {
        val millis = System.currentTimeMillis()
        val elapsed = millis - lastHit
        // For example, a call 300 ms after the last one gets 2000, while a call 3000 ms later, or
        // after the clock goes backwards, gets 500.
        val delay = if (elapsed !in 0..timeRange) minDelay else timeRange
        lastHit = millis
        return delay
    }

}
