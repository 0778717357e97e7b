/*
 * Room queries on tbl_message that give reactive streams of all rows or of the newest row, a
 * blocking read, a replacing insert and a full delete.
 */
package com.lorsatix.chatui.persistence

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface MessageDao {

    @Query("select * from tbl_message")
    fun getAllMessage(): Flowable<List<Message>>

    @Query("select * from tbl_message")
    fun getAll(): List<Message>

    /**
     * The highest id counts as newest, so the list holds at most one row and is empty when the
     * table is empty.
     */
    @Query("select * from tbl_message order by id desc limit 1")
    fun getLastMessage(): Flowable<List<Message>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(message: Message): Single<Long>

    @Query("delete from tbl_message")
    fun deleteAll()
}
