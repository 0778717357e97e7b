package com.lorsatix.chatui.ui.events
