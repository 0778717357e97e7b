package com.lorsatix.chatui.ui.components

/**
 * Shared key string; readers and writers must use this exact constant.
 */
const val KEY_MENU_CLICKED = "key_menu_clicked"
