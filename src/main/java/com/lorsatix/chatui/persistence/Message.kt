/*
 * Room row for one chat message, where messageContents and quickReplies hold JSON text and an id
 * of 0 lets Room assign one.
 */
package com.lorsatix.chatui.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tbl_message")
data class Message(
    @field:PrimaryKey(autoGenerate = true) var id: Long = 0,
    var author: Int = -1,
    var messageContents: String? = null,
    var quickReplies: String? = null,
    var timeStamp: Long = 0
)
