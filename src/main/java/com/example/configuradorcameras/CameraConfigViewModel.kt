/*
 * Drives the camera setup screen from one CameraConfigUiState held in a StateFlow. Every change
 * goes through edit. Each camera action opens a fresh SSH session through ssh(), which first
 * copies the trimmed IP field into the repository's host, runs shell or `cli` commands, and
 * reports the result in the status dialog or in operationSteps. The main flow, apply, reads a
 * snapshot, classifies the hardware, may ask for confirmation, then writes the OSD, syncs the
 * clock and checks firmware. Other paths handle recordings, the admin-only settings, a field
 * sighting sent to Pushover and Firebase, and app updates.
 */
package com.example.configuradorcameras

import android.content.Context
import android.location.LocationManager
import android.util.Base64
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.configuradorcameras.models.NotificationEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDateTime
import java.io.File

class CameraConfigViewModel(
    private val cameraRepository: CameraRepository,
    private val pushoverRepository: PushoverRepository,
    private val apkUpdateRepository: ApkUpdateRepository,
    private val firebaseRepository: FirebaseRepository,
    private val firmwareVersionCatalog: FirmwareVersionCatalog,
    private val plateModePreferences: PlateModePreferenceRepository
) : ViewModel() {
    /**
     * The switch starts from the stored preference. It is not read from the camera.
     */
    private val state = MutableStateFlow(CameraConfigUiState(isPlateModeEnabled = plateModePreferences.isEnabled()))
    val uiState: StateFlow<CameraConfigUiState> = state
    /** The phone's automatic time is off, so the clock is not sent. */
    val showManualTimeDialog = MutableStateFlow(false)

    /**
     * Loads how many notices are waiting to be sent, so the counter is right before any sighting
     * is confirmed.
     */
    init {
        viewModelScope.launch { val n = pushoverRepository.storedCount(); edit { copy(storedNotificationCount = n) } }
    }

    /**
     * StateFlow.update may run the lambda more than once under concurrent changes, so the lambda
     * must only copy state and have no side effects.
     */
    fun edit(change: CameraConfigUiState.() -> CameraConfigUiState) = state.update(change)

    /**
     * Every call opens and closes its own session. Changing the IP field therefore takes effect on
     * the next action, with no reconnect step.
     */
    private suspend fun <T> ssh(block: suspend (CommandExecutor) -> Result<T>): Result<T> {
        cameraRepository.host = state.value.ip.trim()
        return cameraRepository.withConnectedExecutor(block = block)
    }

    /**
     * Clears isLoading and replaces the step list. Callers that pass no steps therefore wipe any
     * earlier steps from the dialog.
     */
    private fun status(message: String, steps: List<OperationStepStatus> = emptyList()) =
        edit { copy(isLoading = false, statusMessage = message, operationSteps = steps, showStatusDialog = true) }

    /** Runs the commands, then `then`, and reports the outcome in the status dialog. */
    private fun runCommands(label: String, commands: List<String>, then: (CommandExecutor) -> Unit = {}) = viewModelScope.launch {
        edit { copy(isLoading = true) }
        // `then` runs only after every command has succeeded. An exception it throws turns the
        // whole result into a failure.
        val r = ssh { ex -> ex.runAll(commands).mapCatching { then(ex) } }
        status(r.fold({ "$label: concluído" }, { "$label: falhou — ${it.message}" }))
    }

    // OSD and clock
    fun applyConfiguration(automaticTimeEnabled: Boolean?) {
        // Both null (unknown) and true go straight to apply. False only raises the dialog, and
        // nothing is sent to the camera.
        if (automaticTimeEnabled == false) showManualTimeDialog.value = true else apply(false)
    }

    fun dismissManualTimeDialog() { showManualTimeDialog.value = false }

    /**
     * When `confirmed` is true, the question about an unrecognised camera is skipped.
     * confirmPotentialCameraConnection uses this after the user accepts.
     */
    private fun apply(confirmed: Boolean) = viewModelScope.launch {
        // The state is captured before the edits below. The IP and OSD texts used later are
        // therefore the ones present when the button was pressed.
        val s = state.value
        edit { copy(isLoading = true, showOpenWifiSettingsButton = false, overlayFallbackIp = null, operationSteps = emptyList()) }
        // If the snapshot cannot be read, the fallback IP is tried only when it differs from the
        // typed IP and accepts an SSH login with an empty block.
        val snap = ssh { ex -> runCatching { readSnapshot(ex) } }.getOrElse { e ->
            val fallback = cameraRepository.fallbackIp.takeIf { it != s.ip.trim() }
                ?.takeIf { cameraRepository.withConnectedExecutor(host = it) { Result.success(Unit) }.isSuccess }
            // The Wi-Fi settings button and the fallback offer exclude each other. The button
            // shows only when no fallback answered.
            edit { copy(isCameraConnected = false, showOpenWifiSettingsButton = fallback == null, overlayFallbackIp = fallback) }
            status(
                if (fallback != null) "Câmera respondeu em $fallback" else "Câmera não encontrada. Verifique o Wi-Fi.",
                listOf(OperationStepStatus("Conectar a ${s.ip}", false, e.message))
            )
            return@launch
        }
        val profile = CameraHardwareProfile.fromWlandev(snap.wlandev)
        edit { copy(isCameraConnected = true, cameraWlandev = snap.wlandev, cameraProfile = profile, firmwareVersionCurrent = snap.firmwareVersion) }
        // For an unknown wlandev the flow stops and asks the user. Accepting runs apply again from
        // the start, including a fresh snapshot read.
        if (profile == CameraHardwareProfile.UNKNOWN && !confirmed) {
            edit { copy(isLoading = false, showPotentialCameraDialog = true) }
            return@launch
        }
        val steps = mutableListOf<OperationStepStatus>()
        // Each step publishes a new list copy. Mutating the same list would not change the state's
        // value, so the flow would not emit it.
        fun step(label: String, ok: Boolean, detail: String?) { steps += OperationStepStatus(label, ok, detail); edit { copy(operationSteps = steps.toList()) } }
        step("Conectar a ${s.ip}", true, null)
        step("Identificar câmera", true, "${profile.label}, wlandev ${snap.wlandev}, firmware ${snap.firmwareVersion}, OSD ${snap.osd1} / ${snap.osd2}")
        // OSD2 is written only if OSD1 succeeded. Both use `cat >` with the text fed on stdin, so
        // the text needs no shell quoting.
        val osd = ssh { ex -> ex.writeFile(OSD1, s.osd1, false).mapCatching { ex.writeFile(OSD2, s.osd2, false).getOrThrow() } }
        step("Gravar OSD", osd.isSuccess, osd.exceptionOrNull()?.message)
        val time = cameraRepository.syncCameraTimeVerifiedBody(LocalDateTime.now())
        // On success, the detail shows the clock difference the sync reported in seconds. On
        // failure, it shows the error message.
        step("Sincronizar horário", time.isSuccess, time.fold({ "diferença ${it.differenceSeconds}s" }, { it.message }))
        // The firmware check runs even when the OSD or clock steps failed. It uses the version
        // read in the snapshot.
        checkFirmware(profile, snap)
        status(if (steps.all { it.success }) "Configurações aplicadas" else "Falha ao aplicar configurações", steps)
    }

    /**
     * All five reads share one session. A non-zero exit yields null, a missing OSD file yields an
     * empty string, and the overlay counts as enabled only for the exact output "true".
     */
    private fun readSnapshot(ex: CommandExecutor) = CameraSnapshot(
        ex.read("fw_printenv -n wlandev"), ex.read("cat $OSD1").orEmpty(), ex.read("cat $OSD2").orEmpty(),
        ex.read("cat /etc/fw_version"), ex.read("cli -g .osd.enabled") == "true"
    )

    fun confirmPotentialCameraConnection() { edit { copy(showPotentialCameraDialog = false) }; apply(true) }
    fun dismissPotentialCameraDialog() = edit { copy(showPotentialCameraDialog = false) }
    fun dismissStatusDialog() = edit { copy(showStatusDialog = false) }
    /**
     * Replaces the typed IP with the answering fallback and runs apply again with the question
     * about an unknown camera still active.
     */
    fun connectToFallbackIp() {
        val ip = state.value.overlayFallbackIp ?: return
        edit { copy(ip = ip, overlayFallbackIp = null, showStatusDialog = false) }
        apply(false)
    }

    // Plate mode
    fun setPlateMode(enabled: Boolean) = viewModelScope.launch {
        edit { copy(isPlateModeOperationInProgress = true, plateModeOperationMessage = null) }
        val r = ssh { it.runAll(if (enabled) CameraVideoProfiles.plateDetection else CameraVideoProfiles.normal) }
        // The preference and the switch change only when every profile command succeeded. On
        // failure the switch keeps its previous value.
        if (r.isSuccess) plateModePreferences.setEnabled(enabled)
        edit {
            copy(
                isPlateModeOperationInProgress = false, isPlateModeEnabled = if (r.isSuccess) enabled else isPlateModeEnabled,
                plateModeOperationMessage = r.fold({ if (enabled) "OD de placa ativado" else "Perfil normal aplicado" }, { "Falha: ${it.message}" })
            )
        }
    }

    // Reboot and clear configuration
    fun rebootCamera() { edit { copy(showRebootDialog = false, showOverlayRestartDialog = false) }; runCommands("Reinício", listOf("reboot")) }
    fun dismissCameraRebootConfirmation() = edit { copy(showRebootDialog = false) }
    fun clearCameraConfiguration() { edit { copy(showClearConfigDialog = false) }; runCommands("Limpeza", listOf("sysupgrade -n")) }
    fun dismissClearCameraConfirmation() = edit { copy(showClearConfigDialog = false) }

    // Admin unlock: the camera checks the password with an SSH login.
    fun unlock(password: String) = viewModelScope.launch {
        cameraRepository.host = state.value.ip.trim()
        val r = cameraRepository.withConnectedExecutor(password = password) { ex ->
            runCatching { readNetwork(ex); readVideo(ex) }
        }
        // The lock is only a UI flag. Later admin commands go through ssh(), which uses the
        // repository's configured password, not this one.
        edit { copy(isOpenIpcUnlocked = r.isSuccess) }
        r.onFailure { status("Senha de administrador recusada: ${it.message}") }
    }

    fun lock() = edit { copy(isOpenIpcUnlocked = false) }

    // Persistent settings: IP, Wi-Fi timeout, SSID
    private fun readNetwork(ex: CommandExecutor) {
        // A Wi-Fi timeout that is not an integer becomes null. A missing variable makes read
        // return null for that field.
        val c = CameraPersistentConfig(ex.read("fw_printenv -n ipaddr"), ex.read("fw_printenv -n wifi_timeout")?.toIntOrNull(), ex.read("fw_printenv -n wlanssid"))
        edit { copy(persistentConfig = c) }
    }

    /**
     * For example, "300" sends "fw_setenv wifi_timeout 300" and then reloads the network values.
     * "1000" fails the 0..900 check and nothing is sent.
     */
    fun applyWifiTimeout() = applyValues("Tempo Wi-Fi", listOf("wifi_timeout" to state.value.wifiTimeoutSeconds), { it[0] in 0..900 }, "fw_setenv", ::readNetwork)

    fun applyCameraIp() =
        runCommands("IP da câmera", listOf("fw_setenv ipaddr ${singleQuote(state.value.persistentConfig?.ipAddress?.trim().orEmpty())}"), ::readNetwork)

    fun applySsid() {
        val ssid = state.value.ssid.trim()
        // The SSID must be one or more letters, digits, "_" or "-". A blank or spaced value is
        // rejected before any connection is opened.
        if (!ssid.matches(Regex("[A-Za-z0-9_-]+"))) return status("SSID inválido: '$ssid'")
        // The stored name always gets the "FTR-" prefix. For example, "Loja1" is sent as
        // 'FTR-Loja1'.
        runCommands("SSID", listOf("fw_setenv wlanssid ${singleQuote("FTR-$ssid")}"), ::readNetwork)
    }

    // Video and image settings
    private fun readVideo(ex: CommandExecutor) {
        // Each key is read with its own `cli -g` call. A key that fails to read maps to null, and
        // the matching field then shows null.
        val v = VIDEO_KEYS.associateWith { ex.read("cli -g $it") }
        fun i(k: String) = v[k]?.toIntOrNull()
        edit {
            copy(
                videoBitrateKbps = i(".video0.bitrate"), videoFps = i(".video0.fps"), videoCodec = v[".video0.codec"],
                videoMinQp = i(".video0.minQp"), videoMaxQp = i(".video0.maxQp"), ispExposure = i(".isp.exposure"),
                nightModeLightMonitor = v[".nightMode.lightMonitor"]?.toBoolean(), nightModeOverrideDrc = i(".nightMode.overrideDrc"),
                nightModeMinThreshold = i(".nightMode.minThreshold"), nightModeMaxThreshold = i(".nightMode.maxThreshold"),
                nightModeMonitorDelay = i(".nightMode.monitorDelay")
            )
        }
    }

    /** Parses every value; one that isn't a number (or fails `valid`) is reported and nothing is sent. */
    private fun applyValues(
        label: String, values: List<Pair<String, String>>, valid: (List<Int>) -> Boolean = { true },
        command: String = "cli -s", then: (CommandExecutor) -> Unit = ::readVideo
    ) {
        // A value that is blank, not an integer, or negative becomes null.
        val numbers = values.map { it.second.trim().toIntOrNull()?.takeIf { n -> n >= 0 } }
        // `valid` sees the numbers in the same order as `values`. The `!!` holds because the null
        // check comes first.
        if (numbers.any { it == null } || !valid(numbers.map { it!! })) {
            return status("$label: valor inválido (${values.joinToString { it.second }})")
        }
        // For example, minQp "10" and maxQp "40" send "cli -s .video0.minQp 10" then "cli -s
        // .video0.maxQp 40". The video values are then read back.
        runCommands(label, values.mapIndexed { i, (key, _) -> "$command $key ${numbers[i]}" }, then)
    }

    fun applyBitrate() = applyValues("Bitrate", listOf(".video0.bitrate" to state.value.bitrateCustomValue))
    fun applyFps() = applyValues("FPS", listOf(".video0.fps" to state.value.fpsCustomValue))
    /**
     * Rejects a minimum above the maximum. For example, 45/30 shows the invalid-value status.
     */
    fun applyQp() = state.value.let { applyValues("minQp/maxQp", listOf(".video0.minQp" to it.videoMinQpInput, ".video0.maxQp" to it.videoMaxQpInput), { q -> q[0] <= q[1] }) }
    fun applyExposure() = applyValues("Exposure", listOf(".isp.exposure" to state.value.exposureCustomValue))
    fun applyNightCustom() = state.value.let {
        applyValues(
            "Valores customizados",
            listOf(
                ".nightMode.overrideDrc" to it.nightModeOverrideDrcInput, ".nightMode.monitorDelay" to it.nightModeMonitorDelayInput,
                ".nightMode.minThreshold" to it.nightModeMinThresholdInput, ".nightMode.maxThreshold" to it.nightModeMaxThresholdInput
            ),
            { n -> n[1] <= 999 && n[2] <= n[3] }
        )
    }
    /**
     * These fixed command lists skip validation and refresh the video values afterwards.
     */
    fun applyNightCounting() = runCommands("Modo contagem noturna", NIGHT_COUNTING, ::readVideo)
    fun applyRecommendedProfile() = runCommands("Perfil recomendado", CameraVideoProfiles.normal, ::readVideo)
    fun applyAdvanced() = runCommands("Ajustes avançados", ADVANCED, ::readVideo)

    // Firmware
    private fun checkFirmware(profile: CameraHardwareProfile, snap: CameraSnapshot) {
        val current = snap.firmwareVersion
        val target = firmwareVersionCatalog.targetFor(profile)
        // The firmware counts as older only when both the installed and target versions are known.
        val older = current != null && target != null && firmwareVersionCatalog.isOlder(current, target)
        // Urgency is checked only for an older version. The urgent and normal prompts are
        // therefore never shown together.
        val urgent = older && firmwareVersionCatalog.isUrgent(current!!)
        edit {
            copy(
                firmwareVersionTarget = target,
                showUrgentFirmwareUpdateDialog = urgent, showUpdatePromptDialog = older && !urgent,
                firmwareUpdatePromptMessage = if (older) "Firmware $current instalado; versão indicada: $target." else null,
                showOverlayBootstrapDialog = profile == CameraHardwareProfile.CAMERA_2_0 && !snap.overlayEnabled
            )
        }
    }

    fun dismissUpdatePrompt() = edit { copy(showUpdatePromptDialog = false) }
    fun dismissUrgentFirmwareUpdateDialog() = edit { copy(showUrgentFirmwareUpdateDialog = false) }
    fun dismissFirmwareInfoDialog() = edit { copy(showFirmwareInfoDialog = false) }

    /** Runs the camera's online update and polls until it answers again. */
    fun startFirmwareUpdate() = viewModelScope.launch {
        edit { copy(showUpdatePromptDialog = false, showUrgentFirmwareUpdateDialog = false, firmwareUpdateMonitor = FirmwareUpdateMonitorState(true, "Atualizando firmware...")) }
        // The outer Result fails when the session or the command throws. The inner CommandResult
        // carries the command's exit status and stderr.
        val r = ssh { runCatching { it.execute("sysupgrade -k -r") } }
        var version: String? = null
        // Polling is skipped only when the command finished with a non-zero exit. A dropped
        // session also leads to polling.
        if (r.getOrNull()?.isSuccess != false) withContext(Dispatchers.IO) {
            for (attempt in 1..MONITOR_ATTEMPTS) {
                Thread.sleep(1_000)
                // Each attempt waits one second, then opens a new session. A failed connect or
                // read leaves version null and polling continues.
                version = ssh { ex -> runCatching { ex.read("cat /etc/fw_version")!! } }.getOrNull()
                if (version != null) break
                edit { copy(firmwareUpdateMonitor = firmwareUpdateMonitor.copy(message = "Aguardando a câmera reiniciar ($attempt)")) }
            }
        }
        // On timeout, the message carries either the session error or the command's stderr.
        val text = version?.let { "Firmware atualizado: $it" } ?: "A câmera não respondeu após a atualização: ${r.exceptionOrNull()?.message ?: r.getOrNull()?.stderr}"
        edit {
            copy(
                firmwareUpdateMonitor = FirmwareUpdateMonitorState(false, text), firmwareVersionCurrent = version ?: firmwareVersionCurrent, showFirmwareInfoDialog = true
            )
        }
    }

    fun confirmOverlayBootstrap() {
        edit { copy(showOverlayBootstrapDialog = false) }
        viewModelScope.launch {
            // MINIMAL_SETTINGS turns on the OSD and recordings, then applies the normal video
            // profile. Success leads to the restart dialog, whose confirmation reboots the camera.
            val r = ssh { it.runAll(MINIMAL_SETTINGS) }
            if (r.isSuccess) edit { copy(showOverlayRestartDialog = true) } else status("Configurações mínimas: falhou — ${r.exceptionOrNull()?.message}")
        }
    }
    fun dismissOverlayBootstrapDialog() = edit { copy(showOverlayBootstrapDialog = false) }
    fun confirmOverlayRestart() = rebootCamera()
    fun dismissOverlayRestartDialog() = edit { copy(showOverlayRestartDialog = false) }

    // Camera image and field photo
    fun refreshImage(asFieldPhoto: Boolean = false) = viewModelScope.launch {
        edit { copy(isFetchingImage = true) }
        // The image comes over HTTP, not SSH, but the host is still taken from the IP field.
        cameraRepository.host = state.value.ip.trim()
        val r = cameraRepository.httpGet("image.jpg")
        val now = System.currentTimeMillis()
        edit {
            r.fold({
                // A field photo also keeps its bytes and capture time. confirmSighting later
                // uploads these bytes.
                if (asFieldPhoto) copy(isFetchingImage = false, imageBytes = it, lastFieldPhotoPreviewBytes = it, lastFieldPhotoCapturedAt = now)
                else copy(isFetchingImage = false, imageBytes = it)
            }, { copy(isFetchingImage = false, statusMessage = "Imagem: ${it.message}", showStatusDialog = true) })
        }
    }

    // Recordings
    fun refreshRecordings() = viewModelScope.launch {
        val r = ssh { ex ->
            runCatching {
                // This takes the second line of `df -m` and splits it into columns. A missing card
                // or a failed df leaves null.
                val df = ex.read("df -m $SD")?.lines()?.getOrNull(1)?.trim()?.split(Regex("\\s+"))
                Triple(df, ex.read("ls -1 $SD")?.lines()?.filter { it.isNotBlank() }.orEmpty(), ex.read("cli -g .records.enabled"))
            }
        }
        // A failed session leaves every value empty, but the browser still opens and the error
        // shows as the status message.
        val (df, files, rec) = r.getOrNull() ?: Triple(null, emptyList(), null)
        edit {
            copy(
                recordingsState = RecordingsBrowserState(true, files),
                recordingStorageInfo = df?.let { RecordingStorageInfo(it[1].toLong(), it[2].toLong()) },
                recordingStatus = when { r.isFailure -> RecordingStatus.UNKNOWN; df == null -> RecordingStatus.NO_SD_CARD; rec == "true" -> RecordingStatus.RECORDING; else -> RecordingStatus.STOPPED },
                recordingStatusMessage = r.exceptionOrNull()?.message
            )
        }
    }

    fun closeRecordings() = edit { copy(recordingsState = recordingsState.copy(isOpen = false)) }

    /** Fetches the recording over SSH and hands it to a video player. */
    fun openRecording(context: Context, name: String) = viewModelScope.launch {
        // The file travels as base64 on the command's stdout and is decoded in memory. It is then
        // saved in the cache under its own name.
        val r = ssh { ex -> runCatching { Base64.decode(ex.read("base64 ${singleQuote("$SD/$name")}")!!, Base64.DEFAULT) } }
            .mapCatching { bytes -> File(context.cacheDir, name).also { withContext(Dispatchers.IO) { it.writeBytes(bytes) } } }
            .mapCatching { openFile(context, it, "video/mp4") }
        r.onFailure { status("Gravação: ${it.message}") }
    }

    fun formatSd() {
        edit { copy(showFormatSdDialog = false) }
        viewModelScope.launch {
            // Joining the commands with && means mkfs runs only after umount succeeds, and mount
            // only after mkfs.
            val r = ssh { it.runAll(listOf("umount $SD && mkfs.vfat -F 32 /dev/mmcblk0p1 && mount /dev/mmcblk0p1 $SD")) }
            // join waits for the new list, so the status dialog appears over up-to-date
            // recordings.
            refreshRecordings().join()
            status(r.fold({ "Cartão formatado em FAT32" }, { "Formatação falhou — ${it.message}" }))
        }
    }

    fun dismissFormatSd() = edit { copy(showFormatSdDialog = false) }

    // Sighting
    fun openSighting(context: Context) {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // GPS is tried first, then the network provider. Missing permission or no fix leaves the
        // coordinates null.
        val loc = runCatching { lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) }.getOrNull()
        // Setting the start time switches the screen to the compass and confirm view.
        edit { copy(installationChecklistStartedAt = System.currentTimeMillis(), latitude = loc?.latitude, longitude = loc?.longitude) }
    }

    fun setAzimuth(azimuth: Float) = edit { copy(compassAzimuth = azimuth) }

    fun confirmSighting() = viewModelScope.launch {
        val s = state.value
        val now = System.currentTimeMillis()
        // Trimming gives the title "Instalação" alone when OSD1 is empty.
        val n = NotificationEntity(
            title = "Instalação ${s.osd1}".trim(), createdAt = now, cameraIp = s.ip, latitude = s.latitude, longitude = s.longitude, azimuth = s.compassAzimuth?.toDouble(),
            message = "Câmera ${s.ip} (${s.osd1} / ${s.osd2}), local ${s.latitude}, ${s.longitude}, azimute ${s.compassAzimuth}°"
        )
        edit { copy(isSendingStoredNotifications = true, photoUploadState = if (s.lastFieldPhotoPreviewBytes != null) PhotoUploadState.Uploading else PhotoUploadState.Idle) }
        // Older stored notices are sent before this one.
        pushoverRepository.sendStored()
        val sent = pushoverRepository.send(n)
        // The photo is uploaded only when a field photo was captured, and its name is based on the
        // same timestamp.
        val url = s.lastFieldPhotoPreviewBytes?.let { firebaseRepository.uploadPhoto("installations/$now.jpg", it) }
        val doc = firebaseRepository.saveDocument(
            "installation_notices", null,
            mapOf("title" to n.title, "message" to n.message, "cameraIp" to s.ip, "latitude" to s.latitude, "longitude" to s.longitude, "azimuth" to n.azimuth, "photoUrl" to url?.getOrNull(), "createdAt" to now)
        )
        // A photo error is reported before a document error.
        val error = url?.exceptionOrNull() ?: doc.exceptionOrNull()
        val count = pushoverRepository.storedCount()
        edit {
            copy(
                isSendingStoredNotifications = false, storedNotificationCount = count, installationChecklistStartedAt = null,
                photoUploadState = when {
                    // No photo gives Idle. Any error gives Error, even a document error after a
                    // successful upload.
                    url == null -> PhotoUploadState.Idle
                    error != null -> PhotoUploadState.Error(error.message ?: "erro")
                    else -> PhotoUploadState.Success(url.getOrThrow())
                },
                statusMessage = if (sent.isSuccess) "Aviso de instalação enviado" else "Aviso guardado para envio posterior ($count)", showStatusDialog = true
            )
        }
    }

    // App update
    fun checkApkUpdate() = viewModelScope.launch {
        edit { copy(apkUpdateState = ApkUpdateUiState(isChecking = true)) }
        val r = apkUpdateRepository.fetchManifest()
        // A newer manifest yields a state carrying its APK URL, which makes the screen offer the
        // install button. Other outcomes carry only a message.
        val st = r.fold({ m ->
            if (apkUpdateRepository.isNewer(m)) ApkUpdateUiState(true, false, m.apkUrl, "Nova versão ${m.versionName} disponível")
            else ApkUpdateUiState(message = "O aplicativo está atualizado (${BuildConfig.VERSION_NAME})")
        }, { ApkUpdateUiState(message = "Falha ao verificar atualizações: ${it.message}") })
        edit { copy(apkUpdateState = st) }
    }

    fun installApkUpdate() {
        // Does nothing until a check has found a newer APK URL.
        val url = state.value.apkUpdateState.apkUrl ?: return
        edit { copy(apkUpdateState = apkUpdateState.copy(showDialog = false, message = "Baixando atualização...")) }
        viewModelScope.launch {
            val r = apkUpdateRepository.downloadAndInstall(url)
            edit { copy(apkUpdateState = apkUpdateState.copy(message = r.fold({ "Instalador aberto" }, { "Falha ao baixar: ${it.message}" }))) }
        }
    }

    fun dismissApkUpdateDialog() = edit { copy(apkUpdateState = apkUpdateState.copy(showDialog = false)) }

    companion object {
        const val OSD1 = "/etc/osd1"
        const val OSD2 = "/etc/osd2"
        const val SD = "/mnt/mmcblk0p1"
        /**
         * With a one-second pause before each try, polling lasts at least two minutes.
         */
        const val MONITOR_ATTEMPTS = 120
        /**
         * Order does not matter here, because readVideo looks the values up by key.
         */
        val VIDEO_KEYS = listOf(
            ".video0.bitrate", ".video0.fps", ".video0.codec", ".video0.minQp", ".video0.maxQp", ".isp.exposure",
            ".nightMode.lightMonitor", ".nightMode.overrideDrc", ".nightMode.minThreshold", ".nightMode.maxThreshold", ".nightMode.monitorDelay"
        )
        val NIGHT_COUNTING = listOf("cli -s .nightMode.enabled true", "cli -s .nightMode.lightMonitor true", "cli -s .isp.slowShutter disabled", "cli -s .video0.fps 10")
        val ADVANCED = listOf("cli -s .isp.antiFlicker 60", "cli -s .isp.nr3d 1", "cli -s .video0.gopMode normal")
        val MINIMAL_SETTINGS = listOf("cli -s .osd.enabled true", "cli -s .records.enabled true") + CameraVideoProfiles.normal
    }
}
