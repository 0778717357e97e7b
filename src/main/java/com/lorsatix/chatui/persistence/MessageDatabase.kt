/*
 * Provides one process-wide Room database that keeps messages in memory only, so rows are lost
 * when the process ends; the first call builds it and later calls reuse it.
 */
package com.lorsatix.chatui.persistence

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [Message::class],
    version = 1, exportSchema = false
)
abstract class MessageDatabase : RoomDatabase() {
    abstract fun getMessageDao(): MessageDao

    companion object {
        @Volatile
        private var instance: MessageDatabase? = null

        fun getDatabase(context: Context): MessageDatabase? {
            // The second null check inside the lock stops two threads from both building a
            // database, and @Volatile makes the stored instance visible to every thread.
            instance ?: synchronized(MessageDatabase::class.java) {
                instance ?: Room.inMemoryDatabaseBuilder(
                    context.applicationContext,
                    MessageDatabase::class.java
                ).build().also { instance = it }
            }
            return instance
        }
    }

}
