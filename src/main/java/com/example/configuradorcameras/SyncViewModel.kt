/*
 * Holds the survey screens' shared state in one SyncUiState flow and turns each user action into a
 * coroutine that calls SyncRepository and writes the result back with copy. Most actions go
 * through work, which clears old messages, shows loading and turns any thrown error into
 * errorMessage. Selection lives in the state: selectProject stores the project and researcher ids,
 * and the point, event and export actions read them back from the current state value. Event and
 * occurrence actions reload the point list and the sync status afterwards, so the screens reflect
 * what was just saved offline.
 */
package com.example.configuradorcameras

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.configuradorcameras.models.AndroidWallClockSnapshotCapture
import com.example.configuradorcameras.models.InstallationPoint
import com.example.configuradorcameras.models.Project
import com.example.configuradorcameras.models.Researcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * One immutable snapshot for every survey screen; null message and errorMessage mean nothing to
 * show, and a non-null exportResult opens the export dialog.
 */
data class SyncUiState(
    val isLoading: Boolean = false,
    val projects: List<Project> = emptyList(),
    val researchers: List<Researcher> = emptyList(),
    val selectedProjectId: String? = null,
    val selectedResearcherId: String? = null,
    val points: List<InstallationPoint> = emptyList(),
    val coverage: List<PointCoverage> = emptyList(),
    val message: String? = null,
    val errorMessage: String? = null,
    val conference: SyncConferenceStatus? = null,
    val exportResult: ExportResult? = null,
    val localDatabase: LocalDatabase? = null
)

class SyncViewModel(application: Application, internal val syncRepository: SyncRepository) : AndroidViewModel(application) {
    internal val _uiState = MutableStateFlow(SyncUiState())
    val uiState: StateFlow<SyncUiState> = _uiState

    /**
     * Clears message and errorMessage before the block, so only the current action's outcome is
     * shown. A throw from the block, including getOrThrow on a failed Result, becomes errorMessage
     * and does not escape. isLoading is reset after success or failure, but an error set by the
     * block stays until the next action or clearMessages.
     */
    private fun work(block: suspend () -> Unit) = viewModelScope.launch {
        _uiState.update { it.copy(isLoading = true, message = null, errorMessage = null) }
        runCatching { block() }.onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        _uiState.update { it.copy(isLoading = false) }
    }

    private suspend fun loadCache() {
        _uiState.update { it.copy(projects = syncRepository.getProjects(), researchers = syncRepository.getResearchers()) }
    }

    /** "Gerenciar Projetos": downloads from Firebase (download=true) or reads the Room cache. */
    fun loadProjects(download: Boolean) = work {
        // A failed download only records the error and does not stop the method, so loadCache
        // still fills the lists from the Room cache.
        if (download) syncRepository.downloadAll().onFailure { e ->
            _uiState.update { it.copy(errorMessage = "Falha ao baixar projetos: ${e.message}") }
        }
        loadCache()
    }

    fun selectProject(projectId: String, researcherId: String) = work {
        // The ids must be in state before loadPoints runs, because loadPoints reads them back from
        // _uiState.value.
        _uiState.update { it.copy(selectedProjectId = projectId, selectedResearcherId = researcherId) }
        loadPoints()
    }

    private suspend fun loadPoints() {
        val state = _uiState.value
        // With no project selected the point list is left unchanged. A missing researcher is
        // passed as an empty string.
        val projectId = state.selectedProjectId ?: return
        val points = syncRepository.getCachedPointsForResearcher(projectId, state.selectedResearcherId.orEmpty()).points
        _uiState.update { it.copy(points = points) }
    }

    fun deleteProject(projectId: String) = work {
        // getOrThrow stops here on failure, so the selection and the lists stay as they were and
        // work shows the error.
        syncRepository.deleteLocalProject(projectId).getOrThrow()
        // Clearing the selection only when the deleted project is the selected one keeps the
        // points screen from showing points of a project that no longer exists.
        if (_uiState.value.selectedProjectId == projectId) _uiState.update { it.copy(selectedProjectId = null, points = emptyList()) }
        loadCache()
        _uiState.update { it.copy(message = "Projeto local apagado.") }
    }

    fun addPoint(name: String, location: String) = work {
        val state = _uiState.value
        syncRepository.addPoint(state.selectedProjectId.orEmpty(), state.selectedResearcherId.orEmpty(), name, location).getOrThrow()
        loadPoints()
    }

    /** Installation, battery change or removal of the point's camera in the slot. */
    internal fun registerEvent(
        point: InstallationPoint, slot: PointOperationSlot, type: PointActionType,
        coveredPointCodes: Set<String>, camera: CameraConfigUiState
    ) = work {
        val state = _uiState.value
        val started = System.currentTimeMillis()
        // The field photo is saved only for an Installation, and only when a preview exists.
        camera.lastFieldPhotoPreviewBytes?.takeIf { type == PointActionType.Installation }
            ?.let { syncRepository.savePhoto(point.projectId, point.code, it) }
        // The camera IP is sent as empty when no camera is connected. isReinstallation is true
        // when the point already has an Installation movement in the same slot.
        // evidenceCapturedAfterMillis is the time taken before the wall-clock snapshot.
        registerOfflineInstallation(
            cameraCode = camera.selectedCameraCode, normalizedPointCode = point.code,
            batteryCode = camera.selectedBatteryCode, cameraIp = if (camera.isCameraConnected) camera.ip else "",
            osd1 = camera.osd1, osd2 = camera.osd2, normalizedProjectId = point.projectId,
            normalizedResearcherId = state.selectedResearcherId.orEmpty(), serviceType = type.id,
            latitude = camera.latitude, longitude = camera.longitude, azimuth = camera.compassAzimuth, notes = null,
            isBackup = slot == PointOperationSlot.Backup,
            isReinstallation = type == PointActionType.Installation && point.movements.any { it.slot == slot.id && it.type == PointActionType.Installation.id },
            installationSlot = slot.id, coveredPointCodes = coveredPointCodes.toList(),
            capturedWallClockSnapshot = AndroidWallClockSnapshotCapture.capture(getApplication(), BuildConfig.VERSION_NAME),
            evidenceCapturedAfterMillis = started, pointName = point.name
        )
    }

    /**
     * Without a connected camera the IP is recorded as "sem_camera". The photo list holds the
     * field preview, else the camera image, else nothing.
     */
    fun registerOccurrence(point: InstallationPoint, name: String, description: String, camera: CameraConfigUiState) = work {
        syncRepository.saveOccurrence(
            point.projectId, point, name, description, if (camera.isCameraConnected) camera.ip else "sem_camera",
            camera.latitude, camera.longitude, camera.compassAzimuth?.toDouble(),
            listOfNotNull(camera.lastFieldPhotoPreviewBytes ?: camera.imageBytes)
        ).getOrThrow()
        _uiState.update { it.copy(message = "Ocorrência do ponto ${point.code} salva offline.") }
        loadPoints()
        refreshSyncConferenceStatus()
    }

    fun replaceInstallationPhoto(point: InstallationPoint, bytes: ByteArray?) = work {
        // Null bytes throw here, and work shows "Nenhuma imagem da câmera." as the error.
        syncRepository.replaceInstallationPhoto(point.projectId, point.code, bytes ?: error("Nenhuma imagem da câmera.")).getOrThrow()
        _uiState.update { it.copy(message = "Imagem da instalação do ponto ${point.code} trocada.") }
        refreshSyncConferenceStatus()
    }

    fun syncNow() = work {
        syncRepository.syncPending()
            .onSuccess { n -> _uiState.update { it.copy(message = "$n registros enviados.") } }
            .onFailure { e -> _uiState.update { it.copy(errorMessage = "Falha na sincronização: ${e.message}") } }
        refreshSyncConferenceStatus()
    }

    /** Sync counts and the coverage, both from the installations. */
    fun refreshSyncConferenceStatus() = viewModelScope.launch {
        _uiState.update {
            it.copy(conference = syncRepository.conferenceStatus(), coverage = syncRepository.getPointCoverage(it.selectedProjectId.orEmpty()))
        }
    }

    fun export(projectId: String?) = work {
        _uiState.update { it.copy(exportResult = syncRepository.export(projectId).getOrThrow()) }
    }

    fun loadLocalDatabase() = work { _uiState.update { it.copy(localDatabase = syncRepository.localDatabase()) } }

    /**
     * Clearing exportResult is what closes the export result dialog.
     */
    fun clearMessages() = _uiState.update { it.copy(message = null, errorMessage = null, exportResult = null) }
}
