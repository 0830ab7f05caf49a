package com.example.configuradorcameras

/**
 * Being a data class, it is updated through copy(...), and that copy is shallow. The new
 * instance's imageBytes, lastFieldPhotoPreviewBytes and operationSteps refer to the same objects
 * as the old one, so writing into an array in place changes both states. The generated equals and
 * hashCode compare the two ByteArray properties by reference, not by content. Two states holding
 * equal bytes in different arrays therefore compare unequal, while a state that keeps the same
 * array after it was overwritten compares equal. appVersionName and appVersionCode default to the
 * BuildConfig values whenever a caller does not pass them.
 */
data class CameraConfigUiState(
    val ip: String = "192.168.80.1",
    val osd1: String = "",
    val osd2: String = "",
    val selectedCameraCode: String = "",
    val selectedBatteryCode: String = "",
    val wifiTimeoutSeconds: String = "600",
    val ssid: String = "",
    // ------------------------------------------------------------------------
    // Estado alto nível da câmera: perfil detectado, wlandev, presença de
    // conexão e modo placa.
    // ------------------------------------------------------------------------
    val cameraProfile: CameraHardwareProfile = CameraHardwareProfile.UNKNOWN,
    val cameraWlandev: String? = null,
    val isCameraConnected: Boolean = false,
    val isLoading: Boolean = false,
    val isPlateModeEnabled: Boolean = false,
    val isPlateModeOperationInProgress: Boolean = false,
    val plateModeOperationMessage: String? = null,
    val statusMessage: String? = null,
    val errorMessage: String? = null,
    val showStatusDialog: Boolean = false,
    val operationSteps: List<OperationStepStatus> = emptyList(),
    val snapshot: CameraSnapshot? = null,
    val apkUpdateState: ApkUpdateUiState = ApkUpdateUiState(),
    val storedNotificationCount: Int = 0,
    // ------------------------------------------------------------------------
    // Estado de campo e envio. Este bloco amarra foto, localização, bússola,
    // ocorrência e checklist de instalação.
    // ------------------------------------------------------------------------
    val imageBytes: ByteArray? = null,
    val isFetchingImage: Boolean = false,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val compassAzimuth: Float? = null,
    val photoUploadState: PhotoUploadState = PhotoUploadState.Idle,
    val occurrenceSubmitState: OccurrenceSubmitState = OccurrenceSubmitState.Idle,
    val lastUploadedPhotoAt: Long? = null,
    val lastFieldPhotoCapturedAt: Long? = null,
    val lastFieldPhotoPreviewBytes: ByteArray? = null,
    val installationChecklistStartedAt: Long? = null,
    val isSendingStoredNotifications: Boolean = false,
    val showOpenWifiSettingsButton: Boolean = false,
    val appVersionName: String = BuildConfig.VERSION_NAME,
    val appVersionCode: Int = BuildConfig.VERSION_CODE,
    val firmwareVersionTarget: String? = null,
    // ------------------------------------------------------------------------
    // Identificação do projeto e do ponto atual da instalação.
    // ------------------------------------------------------------------------
    val projectCode: String? = null,
    val pointCode: String? = null,
    val firmwareVersionCurrent: String? = null,
    val isFirmwareUpdateRecommended: Boolean = false,
    val firmwareUpdatePromptMessage: String? = null,
    val isOpenIpcUnlocked: Boolean = false,
    val mirror: Boolean? = null,
    val flip: Boolean? = null,
    val videoBitrateKbps: Int? = null,
    val bitratePreset: BitratePreset = BitratePreset.MINIMUM,
    val bitrateCustomValue: String = "",
    val videoFps: Int? = null,
    val fpsPreset: FpsPreset = FpsPreset.MINIMUM,
    val fpsCustomValue: String = "",
    val videoCodec: String? = null,
    val videoMinQp: Int? = null,
    val videoMaxQp: Int? = null,
    val videoMinQpInput: String = "28",
    val videoMaxQpInput: String = "50",
    val ispExposure: Int? = null,
    val exposurePreset: ExposurePreset = ExposurePreset.NORMAL,
    val exposureCustomValue: String = "",
    val nightModeLightMonitor: Boolean? = null,
    val nightModeOverrideDrc: Int? = null,
    val nightModeMinThreshold: Int? = null,
    val nightModeMaxThreshold: Int? = null,
    val nightModeMonitorDelay: Int? = null,
    val nightModeOverrideDrcInput: String = "300",
    val nightModeMinThresholdInput: String = "2000",
    val nightModeMaxThresholdInput: String = "8000",
    val nightModeMonitorDelayInput: String = "20",
    val persistentConfig: CameraPersistentConfig? = null,
    val firmwareInfoText: String? = null,
    val firmwareUpdateMonitor: FirmwareUpdateMonitorState = FirmwareUpdateMonitorState(),
    val showFirmwareInfoDialog: Boolean = false,
    val showUrgentFirmwareUpdateDialog: Boolean = false,
    val isUrgentFirmwareUpdateRequired: Boolean = false,
    val showPotentialCameraDialog: Boolean = false,
    val showOverlayBootstrapDialog: Boolean = false,
    val showOverlayRestartDialog: Boolean = false,
    val overlayFallbackIp: String? = null,
    val showClearConfigDialog: Boolean = false,
    val showRebootDialog: Boolean = false,
    val showFormatSdDialog: Boolean = false,
    val formatSdDialogMessage: String? = null,
    val showUpdatePromptDialog: Boolean = false,
    // ------------------------------------------------------------------------
    // Estado de gravação da câmera.
    // ------------------------------------------------------------------------
    val recordingStatus: RecordingStatus = RecordingStatus.UNKNOWN,
    val recordingStatusMessage: String? = null,
    // ------------------------------------------------------------------------
    // Estado compartilhado da navegação pelas gravações.
    // ------------------------------------------------------------------------
    val recordingsState: RecordingsBrowserState = RecordingsBrowserState(),
    val recordingStorageInfo: RecordingStorageInfo? = null,
    // ------------------------------------------------------------------------
    // Modo Especial Pi-Watchdog.
    // ------------------------------------------------------------------------
    val watchdogSpecialEnabled: Boolean? = null
)
