/*
 * Builds the installation-time fields for an event from an optional wall-clock snapshot, falling
 * back to a raw timestamp. With no snapshot, the timestamp is formatted in the device's default
 * zone and locale. With a snapshot, its own local date-time is used as is. The snapshot's metadata
 * is then written twice: as a nested "wall_clock_snapshot" map and as flat installation_* keys.
 * Linked maps keep the keys in insertion order.
 */
package com.example.configuradorcameras

import com.example.configuradorcameras.models.WallClockSnapshot
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun buildInstallationWallClockEventFields(
    snapshot: WallClockSnapshot?,
    timestamp: Any?
): Map<String, Any?> {
    // A chave "data_instalacao" está sempre presente; com snapshot, adicionamos metadados estruturados.
    val wallClockLocal = snapshot?.localDateTime ?: formatEpochAsCurrentLocalDateTime(timestamp)
    val fields = linkedMapOf<String, Any?>(
        "data_instalacao" to wallClockLocal
    )

    if (snapshot == null) return fields

    fields["wall_clock_snapshot"] = linkedMapOf<String, Any?>(
        "schemaVersion" to snapshot.schemaVersion,
        "localDateTime" to snapshot.localDateTime,
        "capturedAtEpochMillis" to snapshot.capturedAtEpochMillis,
        "phoneZoneId" to snapshot.phoneZoneId,
        "phoneOffsetMinutes" to snapshot.phoneOffsetMinutes,
        "source" to snapshot.source
    ).apply {
        // Absent flags and a null or blank appVersion are left out of the nested map entirely, not
        // stored as null.
        snapshot.automaticTimeEnabled?.let { put("automaticTimeEnabled", it) }
        snapshot.automaticTimeZoneEnabled?.let { put("automaticTimeZoneEnabled", it) }
        snapshot.appVersion?.takeIf { it.isNotBlank() }?.let { put("appVersion", it) }
    }

    // The flat copies also omit null auto-time flags, and appVersion has no flat copy.
    fields["installation_wall_clock_local"] = snapshot.localDateTime
    fields["installation_captured_at_epoch_ms"] = snapshot.capturedAtEpochMillis
    fields["installation_phone_zone_id"] = snapshot.phoneZoneId
    fields["installation_phone_offset_minutes"] = snapshot.phoneOffsetMinutes
    snapshot.automaticTimeEnabled?.let { fields["installation_auto_time_enabled"] = it }
    snapshot.automaticTimeZoneEnabled?.let { fields["installation_auto_time_zone_enabled"] = it }
    fields["wall_clock_schema_version"] = snapshot.schemaVersion

    return fields
}

/**
 * Any value that is not a Number, including null, falls back to the current time. Fractional
 * millis are truncated by toLong. The result carries no zone or offset.
 */
private fun formatEpochAsCurrentLocalDateTime(value: Any?): String {
    val millis = (value as? Number)?.toLong() ?: System.currentTimeMillis()
    return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).apply {
        timeZone = TimeZone.getDefault()
    }.format(Date(millis))
}
