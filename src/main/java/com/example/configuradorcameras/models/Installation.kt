/*
 * Describes one camera installation as a Room row in the installations table, keyed by the string
 * id, with point, project, camera, battery, location, photo and sync details.
 */
package com.example.configuradorcameras.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Unless given, installationSlot follows isBackup, so isBackup = true yields "backup"; new records
 * start with syncStatus "pending" and syncedAt 0.
 */
@Entity(tableName = "installations")
data class Installation(
    @PrimaryKey val id: String,
    val pointId: String,
    val projectId: String,
    val researcherId: String,
    val cameraIp: String,
    val osd1: String,
    val osd2: String,
    val cameraCode: String,
    val batteryCode: String,
    val serviceType: String,
    val latitude: Double?,
    val longitude: Double?,
    val azimuth: Float?,
    val photoUrls: List<String> = emptyList(),
    val localPhotosPaths: List<String> = emptyList(),
    val syncStatus: String = "pending",
    val syncedAt: Long = 0L,
    val timestamp: Long = System.currentTimeMillis(),
    val notes: String? = null,
    val isBackup: Boolean = false,
    val isReinstallation: Boolean = false,
    val wallClockSnapshot: WallClockSnapshot? = null,
    val installationGroupId: String? = null,
    val installationSlot: String = if (isBackup) "backup" else "primary",
    val coveredPointCodes: List<String> = emptyList()
)
