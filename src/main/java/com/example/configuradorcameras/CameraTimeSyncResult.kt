package com.example.configuradorcameras

import org.threeten.bp.LocalDateTime

/**
 * Outcome of a verified clock sync: both times, their signed gap in seconds, and whether hwclock
 * succeeded.
 */
data class CameraTimeSyncResult(
    val requestedLocalDateTime: LocalDateTime,
    val cameraLocalDateTime: LocalDateTime,
    val differenceSeconds: Long,
    val rtcSynchronized: Boolean
)
