/*
 * Captures the current instant and system default zone, together with the device's automatic
 * date/time and automatic time zone settings, into a WallClockSnapshot.
 */
package com.example.configuradorcameras.models

import android.content.Context
import android.provider.Settings
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId

object AndroidWallClockSnapshotCapture {
    fun capture(context: Context, appVersion: String? = null): WallClockSnapshot {
        val instant = Instant.now()
        val zoneId = ZoneId.systemDefault()

        return WallClockSnapshot.fromInstant(
            instant = instant,
            zoneId = zoneId,
            automaticDateTimeEnabled = readGlobalBoolean(context, Settings.Global.AUTO_TIME),
            automaticTimeZoneEnabled = readGlobalBoolean(context, Settings.Global.AUTO_TIME_ZONE),
            appVersion = appVersion
        )
    }

    private fun readGlobalBoolean(context: Context, key: String): Boolean? {
        return runCatching {
            // Any nonzero value means enabled; if reading fails, null is returned so an unknown
            // setting is not reported as disabled.
            Settings.Global.getInt(context.contentResolver, key) != 0
        }.getOrNull()
    }
}
