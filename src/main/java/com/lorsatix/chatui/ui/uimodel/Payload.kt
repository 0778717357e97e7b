/*
 * Declares no members, so it only serves as a type marker.
 */
package com.lorsatix.chatui.ui.uimodel

interface Payload
