/*
 * Room entities for the app's tables, plus PointMovement and WallClockSnapshot, which are kept
 * inside other rows rather than as tables of their own. List fields such as movements, photosPaths
 * and allowedPointIds each take a single column, and the migration test writes them as '[]' text.
 * WallClockSnapshot.fromInstant turns an Instant and a zone into the stored local time, offset and
 * device-setting flags.
 */
package com.example.configuradorcameras.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

/**
 * The String id is the key that ProjectDao.upsertAll matches on; pointsCount is a stored number,
 * not counted from installation_points.
 */
@Entity(tableName = "projects")
data class Project(
    @PrimaryKey val id: String,
    val name: String,
    val description: String? = null,
    val client: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val status: String = "active",
    val pointsCount: Int = 0,
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
    val syncedAt: Long = 0L
)

/** One event of a point (type = serviceType of its installation row, or "occurrence"). */
data class PointMovement(
    val type: String,
    val timestamp: Long,
    val slot: String = "primary",
    val description: String? = null
)

/**
 * A point without coordinates is stored at 0.0, 0.0, and status starts as "pending". Code is what
 * InstallationPointDao sorts and looks up by within a project.
 */
@Entity(tableName = "installation_points")
data class InstallationPoint(
    @PrimaryKey val id: String,
    val projectId: String,
    val code: String,
    val name: String,
    val description: String? = null,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val address: String? = null,
    val type: String = "ccv",
    val status: String = "pending",
    val cameraCode: String? = null,
    val batteryCode: String? = null,
    val installationDate: Long? = null,
    val installedBy: String? = null,
    val notes: String? = null,
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
    val syncedAt: Long = 0L,
    val movements: List<PointMovement> = emptyList(),
    val groupingId: String? = null
)

@Entity(tableName = "researchers")
data class Researcher(
    @PrimaryKey val id: String,
    val name: String,
    val email: String? = null,
    val phone: String? = null,
    val active: Boolean = true,
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L
)

/**
 * With only ids given, a grant is view-only, since canView defaults to true and canTabulate and
 * canEdit to false. totalAllowedPoints is stored on its own and is not derived from the two point
 * lists.
 */
@Entity(tableName = "researcher_grouping_access")
data class ResearcherGroupingAccess(
    @PrimaryKey val id: String,
    val researcherId: String,
    val projectId: String,
    val projectName: String? = null,
    val groupingId: String,
    val groupingName: String? = null,
    val groupingType: String? = null,
    val canView: Boolean = true,
    val canTabulate: Boolean = false,
    val canEdit: Boolean = false,
    val role: String? = null,
    val allowedPointIds: List<String> = emptyList(),
    val allowedPointCodes: List<String> = emptyList(),
    val totalAllowedPoints: Int = 0,
    val active: Boolean = true,
    val updatedAt: Long = 0L,
    val syncedAt: Long = 0L
)

/**
 * An id of 0 lets Room assign the next key on insert. The createdAt default is read each time an
 * object is built, not once.
 */
@Entity(tableName = "occurrences")
data class OccurrenceEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val description: String,
    val projectCode: String,
    val pointCode: String,
    val pointName: String,
    val cameraIp: String,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val azimuth: Double? = null,
    val photosPaths: List<String> = emptyList(),
    val photosCount: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val syncedToFirebase: Boolean = false,
    val syncedAt: Long? = null
)

/**
 * Unlike occurrences, createdAt has no default and must always be passed.
 */
@Entity(tableName = "notifications")
data class NotificationEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val message: String,
    val createdAt: Long,
    val cameraIp: String? = null,
    val rawSettingsJson: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val azimuth: Double? = null
)

/** The phone's wall clock at one instant, kept with an installation (JSON column). */
data class WallClockSnapshot(
    val schemaVersion: Int,
    val localDateTime: String,
    val capturedAtEpochMillis: Long,
    val phoneZoneId: String,
    val phoneOffsetMinutes: Int,
    val source: String,
    val automaticTimeEnabled: Boolean?,
    val automaticTimeZoneEnabled: Boolean?,
    val appVersion: String?
) {
    companion object {
        /**
         * Example: an instant at 12:00:30.900 UTC in a zone at UTC-3 gives a localDateTime ending
         * in T09:00:30, with the milliseconds dropped, and a phoneOffsetMinutes of -180, from
         * -10800 seconds / 60.
         */
        fun fromInstant(
            instant: Instant,
            zoneId: ZoneId,
            automaticDateTimeEnabled: Boolean?,
            automaticTimeZoneEnabled: Boolean?,
            appVersion: String?
        ): WallClockSnapshot {
            // The offset is taken from the zone at this instant, so daylight-saving changes are
            // reflected.
            val local = instant.atZone(zoneId)
            return WallClockSnapshot(
                schemaVersion = 1,
                localDateTime = local.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
                capturedAtEpochMillis = instant.toEpochMilli(),
                phoneZoneId = zoneId.id,
                phoneOffsetMinutes = local.offset.totalSeconds / 60,
                source = "android_wall_clock",
                automaticTimeEnabled = automaticDateTimeEnabled,
                automaticTimeZoneEnabled = automaticTimeZoneEnabled,
                appVersion = appVersion
            )
        }
    }
}
