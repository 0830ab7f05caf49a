/*
 * Saves a camera installation to local storage through the repository, filling blank inputs with
 * fallback values, then reports the outcome in the view model's shared `_uiState`. On success it
 * may reload the cached point list, posts a confirmation message and refreshes the sync conference
 * status. On failure it posts the exception's message as an error and also refreshes that status.
 */
package com.example.configuradorcameras

import com.example.configuradorcameras.models.WallClockSnapshot
import kotlinx.coroutines.flow.update

internal suspend fun SyncViewModel.registerOfflineInstallation(
    cameraCode: String?,
    normalizedPointCode: String,
    batteryCode: String?,
    cameraIp: String,
    osd1: String,
    osd2: String,
    normalizedProjectId: String,
    normalizedResearcherId: String,
    serviceType: String,
    latitude: Double?,
    longitude: Double?,
    azimuth: Float?,
    notes: String?,
    isBackup: Boolean,
    isReinstallation: Boolean,
    installationSlot: String,
    coveredPointCodes: List<String>,
    capturedWallClockSnapshot: WallClockSnapshot,
    evidenceCapturedAfterMillis: Long?,
    pointName: String
) {
    // Inputs are trimmed before saving, and blank ones get fallbacks. For example, if `osd1` is "
    // " and `pointName` is "", the OSD falls back to the point code. A null or blank camera code
    // also becomes the point code, and a blank battery code becomes "SEM_BATERIA". No photos are
    // attached here.
    val installationResult = syncRepository.saveInstallationOffline(
        pointId = normalizedPointCode,
        projectCode = normalizedProjectId,
        researcherId = normalizedResearcherId,
        ipCode = cameraIp.trim().ifBlank { "sem_camera" },
        osd1 = osd1.trim().ifBlank { pointName.trim().ifBlank { normalizedPointCode } },
        osd2 = osd2.trim(),
        cameraSerial = cameraCode?.trim()?.ifEmpty { normalizedPointCode } ?: normalizedPointCode,
        batterySerial = batteryCode?.trim()?.ifEmpty { "SEM_BATERIA" } ?: "SEM_BATERIA",
        serviceType = serviceType,
        photoPaths = emptyList(),
        latitude = latitude,
        longitude = longitude,
        azimuth = azimuth,
        notes = notes,
        isBackup = isBackup,
        isReinstallation = isReinstallation,
        installationSlot = installationSlot,
        coveredPointCodes = coveredPointCodes,
        capturedWallClockSnapshot = capturedWallClockSnapshot,
        evidenceCapturedAfterMillis = evidenceCapturedAfterMillis
    )

    if (installationResult.isSuccess) {
        // The point list is reloaded only when the saved project is still the selected one, so the
        // list of another project on screen is not replaced.
        if (_uiState.value.selectedProjectId == normalizedProjectId) {
            val updatedPoints = syncRepository.getCachedPointsForResearcher(normalizedProjectId, normalizedResearcherId)
            _uiState.update { it.copy(points = updatedPoints.points) }
        }
        _uiState.update { it.copy(message = "Instalação do ponto $normalizedPointCode salva offline.") }
        refreshSyncConferenceStatus()
    } else {
        // The error text embeds the exception message, which reads "null" if the exception carries
        // none.
        installationResult.exceptionOrNull()?.let { error ->
            _uiState.update { it.copy(errorMessage = "Falha ao salvar instalação offline: ${error.message}") }
            refreshSyncConferenceStatus()
        }
    }
}
