package com.example.configuradorcameras

// File name differs from CameraConfigScreen.kt: the Compose compiler would emit its own
// ComposableSingletons$CameraConfigScreenKt for that file, clashing with the first-commit object.

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.configuradorcameras.models.AndroidWallClockSnapshotCapture
import com.example.configuradorcameras.`ComposableSingletons$CameraConfigScreenKt` as L

/**
 * Shows one scrolling column of camera actions that collects the view model's state and passes
 * every tap and typed value back as a view model call. The confirmation words and the admin
 * password live only in local remember state. Dialogs are chosen in a single `when`, so at most
 * one shows at a time. The admin section appears only while unlocked, and the compass runs only
 * during a sighting.
 */
@Composable
fun CameraConfigScreen(viewModel: CameraConfigViewModel, onBack: () -> Unit) {
    val vm = viewModel
    // collectAsStateWithLifecycle collects only while the screen's lifecycle is at least STARTED.
    val s by vm.uiState.collectAsStateWithLifecycle()
    val manualTime by vm.showManualTimeDialog.collectAsStateWithLifecycle()
    val ctx = LocalContext.current
    // NEW_TASK allows starting settings screens from this context.
    fun open(action: String) = ctx.startActivity(Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    // These values live only in the composition and survive recomposition. The confirmation words
    // are cleared whenever their dialog opens.
    var plateDialog by remember { mutableStateOf(false) }
    var plateWord by remember { mutableStateOf("") }
    var formatWord by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    BackHandler(onBack = onBack)

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedButton(onBack, content = L.backButton)
        if (s.isPlateModeEnabled) Surface(color = MaterialTheme.colorScheme.errorContainer, content = L.plateModeBanner)
        Entry(s.ip, L.ipFieldLabel, { vm.edit { copy(ip = it) } })
        Entry(s.osd1, L.osd1FieldLabel, { vm.edit { copy(osd1 = it) } })
        Entry(s.osd2, L.osd2FieldLabel, { vm.edit { copy(osd2 = it) } })
        // The automatic-time setting is read at tap time. The button stays disabled while an apply
        // is running.
        Button({ vm.applyConfiguration(AndroidWallClockSnapshotCapture.capture(ctx).automaticTimeEnabled) }, enabled = !s.isLoading, content = L.applyConfigurationButton)
        if (s.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
        Steps(s.operationSteps)
        Row(verticalAlignment = Alignment.CenterVertically) {
            L.plateModeTitle()
            // Turning the switch on only opens the typed-word dialog. Turning it off applies the
            // normal profile immediately.
            Switch(s.isPlateModeEnabled, { if (it) { plateWord = ""; plateDialog = true } else vm.setPlateMode(false) }, enabled = !s.isPlateModeOperationInProgress)
        }
        s.plateModeOperationMessage?.let { Text(it) }
        IconButton({ vm.refreshImage() }, content = L.refreshImageIcon)
        s.imageBytes?.let { Picture(it, "Imagem da câmera") }
        OutlinedButton({ vm.edit { copy(showRebootDialog = true) } }, content = L.rebootButton)
        OutlinedButton({ vm.edit { copy(showClearConfigDialog = true) } }, content = L.clearConfigButton)

        HorizontalDivider()
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Captures the image as a field photo for the sighting upload. The icon next to it
            // only refreshes the preview.
            Button({ vm.refreshImage(asFieldPhoto = true) }, content = L.capturePhotoButton)
            IconButton({ vm.refreshImage() }, content = L.photoSectionRefreshIcon)
        }
        s.lastFieldPhotoPreviewBytes?.let { Picture(it, "Foto de campo") }
        if (s.installationChecklistStartedAt == null) Button({ vm.openSighting(ctx) }, content = L.openSightingButton)
        else {
            // Compass is composed only in this branch, so its sensor listener exists only while a
            // sighting is open.
            Compass(ctx, vm)
            Text("Local: ${s.latitude}, ${s.longitude} · azimute: ${s.compassAzimuth}")
            // Disabled while notices are being sent, so one tap sends one notice.
            Button(vm::confirmSighting, enabled = !s.isSendingStoredNotifications, content = L.confirmSightingButton)
        }
        Text("Avisos guardados: ${s.storedNotificationCount} · foto: ${s.photoUploadState}")

        HorizontalDivider()
        Button(vm::refreshRecordings, content = L.refreshRecordingsButton)
        if (s.recordingsState.isOpen) {
            // Shows card usage when df was read, otherwise the error message, if any.
            Text("Gravação: ${s.recordingStatus} " + (s.recordingStorageInfo?.let { "· SD ${it.usedMb}/${it.totalMb} MB" } ?: s.recordingStatusMessage.orEmpty()))
            s.recordingsState.files.forEach { f ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(f, Modifier.weight(1f))
                    IconButton({ vm.openRecording(ctx, f) }, content = L.openRecordingIcon)
                }
            }
            OutlinedButton(vm::closeRecordings, content = L.backButton)
            // Clears the typed word before the format dialog opens.
            OutlinedButton({ formatWord = ""; vm.edit { copy(showFormatSdDialog = true) } }, content = L.formatSdButton)
        }

        HorizontalDivider()
        if (!s.isOpenIpcUnlocked) {
            OutlinedTextField(password, { password = it }, Modifier.fillMaxWidth(), label = L.adminPasswordFieldLabel, visualTransformation = PasswordVisualTransformation(), singleLine = true)
            // The tapped password is passed first, then the field is cleared.
            Button({ vm.unlock(password); password = "" }, content = L.unlockButton)
        } else {
            OutlinedButton(vm::lock, content = L.lockButton)
            AdminSection(s, vm)
        }

        HorizontalDivider()
        OutlinedButton(vm::checkApkUpdate, enabled = !s.apkUpdateState.isChecking, content = L.checkApkUpdateButton)
        s.apkUpdateState.message?.let { Text(it) }
        // The install button appears only after a check has found a newer APK.
        if (s.apkUpdateState.apkUrl != null) Button(vm::installApkUpdate, content = L.installApkUpdateButton)
    }

    when {
        // The branches are checked in order and only the first true one shows. For example, a
        // pending reboot dialog waits until the status dialog is dismissed.
        manualTime -> AlertDialog(
            onDismissRequest = vm::dismissManualTimeDialog, title = L.manualTimeTitle,
            confirmButton = { TextButton({ vm.dismissManualTimeDialog(); open(Settings.ACTION_DATE_SETTINGS) }, content = L.openDateSettingsButton) }
        )
        s.showStatusDialog -> AlertDialog(
            onDismissRequest = DismissStatusDialog(vm), title = { Text(s.statusMessage.orEmpty()) }, text = { Column { Steps(s.operationSteps) } },
            confirmButton = { TextButton(DismissStatusDialog(vm)) { Text("OK") } },
            dismissButton = {
                if (s.showOpenWifiSettingsButton) TextButton({ open(Settings.ACTION_WIFI_SETTINGS) }, content = L.openWifiSettingsButton)
                if (s.overlayFallbackIp != null) TextButton(vm::connectToFallbackIp, content = L.copyAndConnectButton)
            }
        )
        s.showPotentialCameraDialog -> Ask(
            L.potentialCameraTitle, { Text("${s.ip}: wlandev ${s.cameraWlandev}, firmware ${s.firmwareVersionCurrent}") },
            L.potentialCameraConnectButton, ConfirmPotentialCameraConnection(vm), L.potentialCameraCancelButton, DismissPotentialCameraDialog(vm)
        )
        // The urgent and normal prompts both start the same firmware update. Only their buttons
        // and dismiss actions differ.
        s.showUrgentFirmwareUpdateDialog -> Ask(
            null, { Text(s.firmwareUpdatePromptMessage.orEmpty()) },
            L.urgentFirmwareUpdateConfirmButton, { vm.startFirmwareUpdate() }, L.urgentFirmwareUpdateCancelButton, DismissUrgentFirmwareUpdateDialog(vm)
        )
        s.showUpdatePromptDialog -> Ask(
            null, { Text(s.firmwareUpdatePromptMessage.orEmpty()) },
            L.firmwareUpdatePromptConfirmButton, { vm.startFirmwareUpdate() }, L.firmwareUpdatePromptDismissButton, DismissUpdatePromptDialog(vm)
        )
        s.showFirmwareInfoDialog -> AlertDialog(
            onDismissRequest = DismissFirmwareInfoDialog(vm), text = { Text(s.firmwareUpdateMonitor.message.orEmpty()) },
            confirmButton = { TextButton(DismissFirmwareInfoDialog(vm)) { Text("OK") } }
        )
        s.showOverlayBootstrapDialog -> Ask(
            L.overlayBootstrapTitle, null, L.overlayBootstrapConfirmButton, ConfirmOverlayBootstrap(vm), L.overlayBootstrapCancelButton, DismissOverlayBootstrapDialog(vm)
        )
        s.showOverlayRestartDialog -> Ask(
            L.overlayRestartTitle, null, L.overlayRestartConfirmButton, ConfirmOverlayRestart(vm), L.overlayRestartDismissButton, DismissOverlayRestartDialog(vm)
        )
        s.showRebootDialog -> Ask(
            L.rebootTitle, L.rebootMessage, L.rebootConfirmButton, RebootCamera(vm), L.rebootCancelButton, DismissCameraRebootConfirmation(vm)
        )
        s.showClearConfigDialog -> Ask(
            L.clearConfigTitle, L.clearConfigMessage, L.clearConfigConfirmButton, ClearCameraConfiguration(vm), L.clearConfigCancelButton, DismissClearCameraConfirmation(vm)
        )
        s.showFormatSdDialog -> Ask(
            L.formatSdTitle,
            { OutlinedTextField(formatWord, { formatWord = it }, label = L.formatSdWordFieldLabel) },
            L.formatSdConfirmButton, vm::formatSd, L.formatSdCancelButton, vm::dismissFormatSd, formatWord.trim() == "FORMATAR"
        )
        plateDialog -> Ask(
            L.plateModeTitle,
            { OutlinedTextField(plateWord, { plateWord = it }, label = L.plateModeConfirmationFieldLabel, placeholder = L.plateModeConfirmationPlaceholder) },
            L.plateModeActivateButton, { plateDialog = false; vm.setPlateMode(true) }, L.plateModeCancelButton, { plateDialog = false },
            isPlateModeConfirmationValid(plateWord)
        )
    }
}

/** Shown only while the admin password is accepted by the camera. */
@Composable
private fun AdminSection(s: CameraConfigUiState, vm: CameraConfigViewModel) {
    // The camera IP field edits a copy of persistentConfig. Before the network values have been
    // read, that config is null and typing changes nothing.
    Entry(s.persistentConfig?.ipAddress.orEmpty(), L.cameraIpFieldLabel, { vm.edit { copy(persistentConfig = persistentConfig?.copy(ipAddress = it)) } })
    Button(vm::applyCameraIp, content = L.applyButton)
    Entry(s.wifiTimeoutSeconds, L.wifiTimeoutFieldLabel, { vm.edit { copy(wifiTimeoutSeconds = it) } }, hint = L.wifiTimeoutHint)
    Button(vm::applyWifiTimeout, content = L.applyWifiTimeoutButton)
    Entry(s.ssid, L.ssidFieldLabel, { vm.edit { copy(ssid = it) } }, prefix = L.ssidPrefix)
    Button(vm::applySsid, content = L.applySsidButton)
    Text("Câmera: IP ${s.persistentConfig?.ipAddress}, Wi-Fi ${s.persistentConfig?.wifiTimeoutSeconds}s, SSID ${s.persistentConfig?.ssid}")

    // A preset with a value fills the custom field. The custom preset, whose value is null, keeps
    // the typed text.
    Presets(BitratePreset.entries, s.bitratePreset, { it.kbps?.toString() ?: "…" }) { vm.edit { copy(bitratePreset = it, bitrateCustomValue = it.kbps?.toString() ?: bitrateCustomValue) } }
    // Typing in the custom field switches the preset to CUSTOM, so the chips match what
    // applyBitrate will send.
    Entry(s.bitrateCustomValue, L.customBitrateFieldLabel, { vm.edit { copy(bitrateCustomValue = it, bitratePreset = BitratePreset.CUSTOM) } })
    Button(vm::applyBitrate, content = L.applyBitrateButton)
    Presets(FpsPreset.entries, s.fpsPreset, { it.fps?.toString() ?: "…" }) { vm.edit { copy(fpsPreset = it, fpsCustomValue = it.fps?.toString() ?: fpsCustomValue) } }
    Entry(s.fpsCustomValue, L.customFpsFieldLabel, { vm.edit { copy(fpsCustomValue = it, fpsPreset = FpsPreset.CUSTOM) } })
    Button(vm::applyFps, content = L.applyFpsButton)
    Entry(s.videoMinQpInput, L.minQpFieldLabel, { vm.edit { copy(videoMinQpInput = it) } })
    Entry(s.videoMaxQpInput, L.maxQpFieldLabel, { vm.edit { copy(videoMaxQpInput = it) } })
    Button(vm::applyQp, content = L.applyButton)
    Presets(ExposurePreset.entries, s.exposurePreset, { it.micros?.toString() ?: "…" }) { vm.edit { copy(exposurePreset = it, exposureCustomValue = it.micros?.toString() ?: exposureCustomValue) } }
    Entry(s.exposureCustomValue, L.customExposureFieldLabel, { vm.edit { copy(exposureCustomValue = it, exposurePreset = ExposurePreset.CUSTOM) } })
    Button(vm::applyExposure, content = L.applyExposureButton)
    Button(vm::applyNightCounting, content = L.applyNightCountingButton)
    Button(vm::applyRecommendedProfile, content = L.applyRecommendedProfileButton)
    Entry(s.nightModeOverrideDrcInput, L.nightDrcFieldLabel, { vm.edit { copy(nightModeOverrideDrcInput = it) } })
    Entry(s.nightModeMonitorDelayInput, L.nightMonitorDelayFieldLabel, { vm.edit { copy(nightModeMonitorDelayInput = it) } }, hint = L.nightMonitorDelayHint)
    Entry(s.nightModeMinThresholdInput, L.nightMinThresholdFieldLabel, { vm.edit { copy(nightModeMinThresholdInput = it) } })
    Entry(s.nightModeMaxThresholdInput, L.nightMaxThresholdFieldLabel, { vm.edit { copy(nightModeMaxThresholdInput = it) } })
    Button(vm::applyNightCustom, content = L.applyNightCustomButton)
    Button(vm::applyAdvanced, content = L.applyAdvancedButton)
    // Shows the values last read from the camera, not the text fields.
    Text(
        "Lido: bitrate ${s.videoBitrateKbps} kbps, FPS ${s.videoFps}, ${s.videoCodec}, QP ${s.videoMinQp}-${s.videoMaxQp}, exposure ${s.ispExposure} µs, " +
            "noite: monitor ${s.nightModeLightMonitor}, DRC ${s.nightModeOverrideDrc}, atraso ${s.nightModeMonitorDelay}s, threshold ${s.nightModeMinThreshold}-${s.nightModeMaxThreshold}"
    )

    Text("Firmware: ${s.firmwareVersionCurrent} (indicado: ${s.firmwareVersionTarget})")
    // Disabled while the update monitor is running.
    Button(vm::startFirmwareUpdate, enabled = !s.firmwareUpdateMonitor.isRunning, content = L.startFirmwareUpdateButton)
    s.firmwareUpdateMonitor.message?.let { Text(it) }
}

/**
 * A single-line, full-width field with an optional hint and prefix.
 */
@Composable
private fun Entry(
    value: String, label: @Composable () -> Unit, onChange: (String) -> Unit,
    hint: (@Composable () -> Unit)? = null, prefix: (@Composable () -> Unit)? = null
) = OutlinedTextField(value, onChange, Modifier.fillMaxWidth(), label = label, prefix = prefix, supportingText = hint, singleLine = true)

/**
 * onNo serves both the dismiss request and the cancel button. yesEnabled only gates the confirm
 * button.
 */
@Composable
private fun Ask(
    title: (@Composable () -> Unit)?, text: (@Composable () -> Unit)?,
    yes: @Composable RowScope.() -> Unit, onYes: () -> Unit, no: @Composable RowScope.() -> Unit, onNo: () -> Unit, yesEnabled: Boolean = true
) = AlertDialog(
    onDismissRequest = onNo, title = title, text = text,
    confirmButton = { TextButton(onYes, enabled = yesEnabled, content = yes) }, dismissButton = { TextButton(onNo, content = no) }
)

@Composable
private fun <T> Presets(entries: List<T>, selected: T, text: (T) -> String, onSelect: (T) -> Unit) =
    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        // A chip is selected when its entry equals the current preset.
        entries.forEach { FilterChip(it == selected, { onSelect(it) }, { Text(text(it)) }) }
    }

@Composable
private fun Steps(steps: List<OperationStepStatus>) = steps.forEach {
    // Marks each step with ✓ or ✗ and appends its detail after a colon.
    Text((if (it.success) "✓ " else "✗ ") + it.label + (it.detail?.let { d -> ": $d" } ?: ""))
}

@Composable
private fun Picture(bytes: ByteArray, description: String) {
    // The bitmap is decoded again only when a new array arrives. Bytes that do not decode leave
    // null, and nothing is drawn.
    val bitmap = remember(bytes) { BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap() }
    bitmap?.let { Image(it, description, Modifier.fillMaxWidth().height(200.dp)) }
}

/** Feeds the compass azimuth to the view model while the sighting is open. */
@Composable
private fun Compass(ctx: Context, vm: CameraConfigViewModel) = DisposableEffect(Unit) {
    val sm = ctx.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    val listener = object : SensorEventListener {
        // For the orientation sensor, values[0] is the azimuth in degrees.
        override fun onSensorChanged(event: SensorEvent) = vm.setAzimuth(event.values[0])
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }
    @Suppress("DEPRECATION")
    sm.getDefaultSensor(Sensor.TYPE_ORIENTATION)?.let { sm.registerListener(listener, it, SensorManager.SENSOR_DELAY_UI) }
    // The listener is removed when the sighting section leaves the composition.
    onDispose { sm.unregisterListener(listener) }
}
