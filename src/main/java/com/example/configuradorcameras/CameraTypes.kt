/*
 * Shared value types for the camera and survey screens: hardware profiles matched by their wlandev
 * string, data read from a camera on connect, state holders for dialogs, photo uploads, firmware
 * monitoring and recordings, and fixed presets for bitrate, frame rate and exposure. These types
 * hold data only. The one piece of logic is the profile lookup by wlandev.
 */
package com.example.configuradorcameras

/** Camera models told apart by the wlandev of their U-Boot environment. */
enum class CameraHardwareProfile(val wlandev: String?, val label: String) {
    UNKNOWN(null, "Desconhecida"),
    CAMERA_1_0("rtl8188fu-generic", "Câmera 1.0"),
    CAMERA_2_0("atbm603x-t31-generic", "Câmera 2.0");

    companion object {
        /**
         * UNKNOWN is never matched here because of the null check, and it comes back only as the
         * fallback: a null wlandev and any string not listed both give UNKNOWN.
         */
        fun fromWlandev(wlandev: String?) = entries.firstOrNull { it.wlandev != null && it.wlandev == wlandev } ?: UNKNOWN
    }
}

data class OperationStepStatus(val label: String, val success: Boolean, val detail: String? = null)

/** What was read from the camera on connect. */
data class CameraSnapshot(val wlandev: String?, val osd1: String, val osd2: String, val firmwareVersion: String?, val overlayEnabled: Boolean)

data class ApkUpdateUiState(
    val showDialog: Boolean = false,
    val isChecking: Boolean = false,
    val apkUrl: String? = null,
    val message: String? = null
)

sealed class PhotoUploadState {
    data object Idle : PhotoUploadState()
    data object Uploading : PhotoUploadState()
    data class Success(val url: String) : PhotoUploadState()
    data class Error(val message: String) : PhotoUploadState()
}

sealed class OccurrenceSubmitState {
    object Idle : OccurrenceSubmitState()
}

/**
 * Each preset enum here and below ends with a CUSTOM entry whose value is null, so any code
 * reading kbps, fps or micros has to handle null as "no fixed value".
 */
enum class BitratePreset(val kbps: Int?) { MINIMUM(512), MEDIUM(1024), HIGH(2048), CUSTOM(null) }

enum class FpsPreset(val fps: Int?) { MINIMUM(10), MEDIUM(15), HIGH(25), CUSTOM(null) }

enum class ExposurePreset(val micros: Int?) { NORMAL(12500), ANTI_FAROL(4000), PLACA(2000), CUSTOM(null) }

/** Network settings kept in the camera's U-Boot environment. */
data class CameraPersistentConfig(val ipAddress: String?, val wifiTimeoutSeconds: Int?, val ssid: String?)

data class FirmwareUpdateMonitorState(
    val isRunning: Boolean = false,
    val message: String? = null
)

enum class RecordingStatus { UNKNOWN, RECORDING, STOPPED, NO_SD_CARD }

data class RecordingsBrowserState(
    val isOpen: Boolean = false,
    val files: List<String> = emptyList()
)

data class RecordingStorageInfo(val totalMb: Long, val usedMb: Long)
