/*
 * Room access to two tables: notifications waiting to be delivered, and occurrences recorded on
 * the phone. Notifications are read oldest first and deleted one at a time. Pending occurrences
 * are listed oldest first, flagged as synced by id with a time, and removed in bulk by project
 * code.
 */
package com.example.configuradorcameras

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.example.configuradorcameras.models.NotificationEntity
import com.example.configuradorcameras.models.OccurrenceEntity

@Dao
interface NotificationDao {
    @Insert
    suspend fun insert(n: NotificationEntity): Long

    @Query("SELECT * FROM notifications ORDER BY createdAt")
    suspend fun getAll(): List<NotificationEntity>

    @Delete
    suspend fun delete(n: NotificationEntity)

    @Query("SELECT COUNT(*) FROM notifications")
    suspend fun count(): Int
}

@Dao
interface OccurrenceDao {
    @Insert
    suspend fun insert(occurrence: OccurrenceEntity): Long

    @Query("SELECT * FROM occurrences WHERE syncedToFirebase = 0 ORDER BY createdAt")
    suspend fun getPending(): List<OccurrenceEntity>

    @Query("SELECT * FROM occurrences")
    suspend fun getAll(): List<OccurrenceEntity>

    /**
     * The flag and the time are set in one statement, so the row leaves getPending as soon as this
     * returns.
     */
    @Query("UPDATE occurrences SET syncedToFirebase = 1, syncedAt = :syncedAt WHERE id = :id")
    suspend fun markSynced(id: Long, syncedAt: Long)

    @Query("DELETE FROM occurrences WHERE projectCode = :projectCode")
    suspend fun deleteByProject(projectCode: String)
}
