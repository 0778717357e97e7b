package com.lorsatix.chatui.ui.underperformant

/**
 * Minimum horizontal travel in pixels between the down and fling events.
 */
const val SWIPE_MIN_DISTANCE = 5
/**
 * Minimum horizontal fling speed in pixels per second.
 */
const val SWIPE_THRESHOLD_VELOCITY = 300
