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

@Composable
fun CameraConfigScreen(viewModel: CameraConfigViewModel, onBack: () -> Unit) {
    val vm = viewModel
    val s by vm.uiState.collectAsStateWithLifecycle()
    val manualTime by vm.showManualTimeDialog.collectAsStateWithLifecycle()
    val ctx = LocalContext.current
    fun open(action: String) = ctx.startActivity(Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    var plateDialog by remember { mutableStateOf(false) }
    var plateWord by remember { mutableStateOf("") }
    var formatWord by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    BackHandler(onBack = onBack)

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedButton(onBack, content = L.`lambda$2028669613`)
        if (s.isPlateModeEnabled) Surface(color = MaterialTheme.colorScheme.errorContainer, content = L.`lambda$619784061`)
        Entry(s.ip, L.`lambda$_1217404712`, { vm.edit { copy(ip = it) } })
        Entry(s.osd1, L.`lambda$435709377`, { vm.edit { copy(osd1 = it) } })
        Entry(s.osd2, L.`lambda$_1520437536`, { vm.edit { copy(osd2 = it) } })
        Button({ vm.applyConfiguration(AndroidWallClockSnapshotCapture.capture(ctx).automaticTimeEnabled) }, enabled = !s.isLoading, content = L.`lambda$_2109374969`)
        if (s.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
        Steps(s.operationSteps)
        Row(verticalAlignment = Alignment.CenterVertically) {
            L.`lambda$_1739901055`()
            Switch(s.isPlateModeEnabled, { if (it) { plateWord = ""; plateDialog = true } else vm.setPlateMode(false) }, enabled = !s.isPlateModeOperationInProgress)
        }
        s.plateModeOperationMessage?.let { Text(it) }
        IconButton({ vm.refreshImage() }, content = L.`lambda$_1678706192`)
        s.imageBytes?.let { Picture(it, "Imagem da câmera") }
        OutlinedButton({ vm.edit { copy(showRebootDialog = true) } }, content = L.`lambda$_1667822923`)
        OutlinedButton({ vm.edit { copy(showClearConfigDialog = true) } }, content = L.`lambda$1790349430`)

        HorizontalDivider()
        Row(verticalAlignment = Alignment.CenterVertically) {
            Button({ vm.refreshImage(asFieldPhoto = true) }, content = L.`lambda$248155074`)
            IconButton({ vm.refreshImage() }, content = L.`lambda$_463137083`)
        }
        s.lastFieldPhotoPreviewBytes?.let { Picture(it, "Foto de campo") }
        if (s.installationChecklistStartedAt == null) Button({ vm.openSighting(ctx) }, content = L.`lambda$_1718219948`)
        else {
            Compass(ctx, vm)
            Text("Local: ${s.latitude}, ${s.longitude} · azimute: ${s.compassAzimuth}")
            Button(vm::confirmSighting, enabled = !s.isSendingStoredNotifications, content = L.`lambda$344135746`)
        }
        Text("Avisos guardados: ${s.storedNotificationCount} · foto: ${s.photoUploadState}")

        HorizontalDivider()
        Button(vm::refreshRecordings, content = L.`lambda$841332456`)
        if (s.recordingsState.isOpen) {
            Text("Gravação: ${s.recordingStatus} " + (s.recordingStorageInfo?.let { "· SD ${it.usedMb}/${it.totalMb} MB" } ?: s.recordingStatusMessage.orEmpty()))
            s.recordingsState.files.forEach { f ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(f, Modifier.weight(1f))
                    IconButton({ vm.openRecording(ctx, f) }, content = L.`lambda$967135626`)
                }
            }
            OutlinedButton(vm::closeRecordings, content = L.`lambda$2028669613`)
            OutlinedButton({ formatWord = ""; vm.edit { copy(showFormatSdDialog = true) } }, content = L.`lambda$363038201`)
        }

        HorizontalDivider()
        if (!s.isOpenIpcUnlocked) {
            OutlinedTextField(password, { password = it }, Modifier.fillMaxWidth(), label = L.`lambda$768419836`, visualTransformation = PasswordVisualTransformation(), singleLine = true)
            Button({ vm.unlock(password); password = "" }, content = L.`lambda$1174220626`)
        } else {
            OutlinedButton(vm::lock, content = L.`lambda$_1459362420`)
            AdminSection(s, vm)
        }

        HorizontalDivider()
        OutlinedButton(vm::checkApkUpdate, enabled = !s.apkUpdateState.isChecking, content = L.`lambda$24321017`)
        s.apkUpdateState.message?.let { Text(it) }
        if (s.apkUpdateState.apkUrl != null) Button(vm::installApkUpdate, content = L.`lambda$1080348720`)
    }

    when {
        manualTime -> AlertDialog(
            onDismissRequest = vm::dismissManualTimeDialog, title = L.`lambda$1538934802`,
            confirmButton = { TextButton({ vm.dismissManualTimeDialog(); open(Settings.ACTION_DATE_SETTINGS) }, content = L.`lambda$159260343`) }
        )
        s.showStatusDialog -> AlertDialog(
            onDismissRequest = DismissStatusDialog(vm), title = { Text(s.statusMessage.orEmpty()) }, text = { Column { Steps(s.operationSteps) } },
            confirmButton = { TextButton(DismissStatusDialog(vm)) { Text("OK") } },
            dismissButton = {
                if (s.showOpenWifiSettingsButton) TextButton({ open(Settings.ACTION_WIFI_SETTINGS) }, content = L.`lambda$1140685295`)
                if (s.overlayFallbackIp != null) TextButton(vm::connectToFallbackIp, content = L.`lambda$1762719225`)
            }
        )
        s.showPotentialCameraDialog -> Ask(
            L.`lambda$2147042626`, { Text("${s.ip}: wlandev ${s.cameraWlandev}, firmware ${s.firmwareVersionCurrent}") },
            L.`lambda$_8517463`, ConfirmPotentialCameraConnection(vm), L.`lambda$_882183065`, DismissPotentialCameraDialog(vm)
        )
        s.showUrgentFirmwareUpdateDialog -> Ask(
            null, { Text(s.firmwareUpdatePromptMessage.orEmpty()) },
            L.`lambda$_1640611923`, { vm.startFirmwareUpdate() }, L.`lambda$1780689771`, DismissUrgentFirmwareUpdateDialog(vm)
        )
        s.showUpdatePromptDialog -> Ask(
            null, { Text(s.firmwareUpdatePromptMessage.orEmpty()) },
            L.`lambda$_2048635538`, { vm.startFirmwareUpdate() }, L.`lambda$1372666156`, DismissUpdatePromptReference(vm)
        )
        s.showFirmwareInfoDialog -> AlertDialog(
            onDismissRequest = DismissFirmwareInfoDialog(vm), text = { Text(s.firmwareUpdateMonitor.message.orEmpty()) },
            confirmButton = { TextButton(DismissFirmwareInfoDialog(vm)) { Text("OK") } }
        )
        s.showOverlayBootstrapDialog -> Ask(
            L.`lambda$1739019011`, null, L.`lambda$_416541078`, ConfirmOverlayBootstrap(vm), L.`lambda$_1290206680`, DismissOverlayBootstrapDialog(vm)
        )
        s.showOverlayRestartDialog -> Ask(
            L.`lambda$1330995396`, null, L.`lambda$_824564693`, ConfirmOverlayRestart(vm), L.`lambda$_1698230295`, DismissOverlayRestartDialog(vm)
        )
        s.showRebootDialog -> Ask(
            L.`lambda$_301099064`, L.`lambda$1409551783`, L.`lambda$1838308143`, RebootCamera(vm), L.`lambda$964642541`, DismissCameraRebootConfirmation(vm)
        )
        s.showClearConfigDialog -> Ask(
            L.`lambda$262629287`, L.`lambda$1753197992`, L.`lambda$_2135224032`, ClearCameraConfiguration(vm), L.`lambda$845913378`, DismissClearCameraConfirmation(vm)
        )
        s.showFormatSdDialog -> Ask(
            L.`lambda$_709122679`,
            { OutlinedTextField(formatWord, { formatWord = it }, label = L.`lambda$1180746456`) },
            L.`lambda$1430284528`, vm::formatSd, L.`lambda$556618926`, vm::dismissFormatSd, formatWord.trim() == "FORMATAR"
        )
        plateDialog -> Ask(
            L.`lambda$_1739901055`,
            { OutlinedTextField(plateWord, { plateWord = it }, label = L.`lambda$149968080`, placeholder = L.`lambda$_2053469679`) },
            L.`lambda$399506152`, { plateDialog = false; vm.setPlateMode(true) }, L.`lambda$_474159450`, { plateDialog = false },
            isPlateModeConfirmationValid(plateWord)
        )
    }
}

/** J8–J10: shown only while the admin password is accepted by the camera. */
@Composable
private fun AdminSection(s: CameraConfigUiState, vm: CameraConfigViewModel) {
    Entry(s.persistentConfig?.ipAddress.orEmpty(), L.`lambda$1087914437`, { vm.edit { copy(persistentConfig = persistentConfig?.copy(ipAddress = it)) } })
    Button(vm::applyCameraIp, content = L.`lambda$_1164562248`)
    Entry(s.wifiTimeoutSeconds, L.`lambda$_1206665860`, { vm.edit { copy(wifiTimeoutSeconds = it) } }, hint = L.`lambda$321841859`)
    Button(vm::applyWifiTimeout, content = L.`lambda$_2031212901`)
    Entry(s.ssid, L.`lambda$_17782595`, { vm.edit { copy(ssid = it) } }, prefix = L.`lambda$967061068`)
    Button(vm::applySsid, content = L.`lambda$_800865070`)
    Text("Câmera: IP ${s.persistentConfig?.ipAddress}, Wi-Fi ${s.persistentConfig?.wifiTimeoutSeconds}s, SSID ${s.persistentConfig?.ssid}")

    Presets(BitratePreset.entries, s.bitratePreset, { it.kbps?.toString() ?: "…" }) { vm.edit { copy(bitratePreset = it, bitrateCustomValue = it.kbps?.toString() ?: bitrateCustomValue) } }
    Entry(s.bitrateCustomValue, L.`lambda$489149369`, { vm.edit { copy(bitrateCustomValue = it, bitratePreset = BitratePreset.CUSTOM) } })
    Button(vm::applyBitrate, content = L.`lambda$388018195`)
    Presets(FpsPreset.entries, s.fpsPreset, { it.fps?.toString() ?: "…" }) { vm.edit { copy(fpsPreset = it, fpsCustomValue = it.fps?.toString() ?: fpsCustomValue) } }
    Entry(s.fpsCustomValue, L.`lambda$_1094278544`, { vm.edit { copy(fpsCustomValue = it, fpsPreset = FpsPreset.CUSTOM) } })
    Button(vm::applyFps, content = L.`lambda$1576901460`)
    Entry(s.videoMinQpInput, L.`lambda$_1471049758`, { vm.edit { copy(videoMinQpInput = it) } })
    Entry(s.videoMaxQpInput, L.`lambda$1709711769`, { vm.edit { copy(videoMaxQpInput = it) } })
    Button(vm::applyQp, content = L.`lambda$_1164562248`)
    Presets(ExposurePreset.entries, s.exposurePreset, { it.micros?.toString() ?: "…" }) { vm.edit { copy(exposurePreset = it, exposureCustomValue = it.micros?.toString() ?: exposureCustomValue) } }
    Entry(s.exposureCustomValue, L.`lambda$2032049571`, { vm.edit { copy(exposureCustomValue = it, exposurePreset = ExposurePreset.CUSTOM) } })
    Button(vm::applyExposure, content = L.`lambda$1468381953`)
    Button(vm::applyNightCounting, content = L.`lambda$233622207`)
    Button(vm::applyRecommendedProfile, content = L.`lambda$_562507720`)
    Entry(s.nightModeOverrideDrcInput, L.`lambda$571589075`, { vm.edit { copy(nightModeOverrideDrcInput = it) } })
    Entry(s.nightModeMonitorDelayInput, L.`lambda$1181202492`, { vm.edit { copy(nightModeMonitorDelayInput = it) } }, hint = L.`lambda$149551276`)
    Entry(s.nightModeMinThresholdInput, L.`lambda$_808196238`, { vm.edit { copy(nightModeMinThresholdInput = it) } })
    Entry(s.nightModeMaxThresholdInput, L.`lambda$_198582821`, { vm.edit { copy(nightModeMaxThresholdInput = it) } })
    Button(vm::applyNightCustom, content = L.`lambda$_1234543242`)
    Button(vm::applyAdvanced, content = L.`lambda$_1529182571`)
    Text(
        "Lido: bitrate ${s.videoBitrateKbps} kbps, FPS ${s.videoFps}, ${s.videoCodec}, QP ${s.videoMinQp}-${s.videoMaxQp}, exposure ${s.ispExposure} µs, " +
            "noite: monitor ${s.nightModeLightMonitor}, DRC ${s.nightModeOverrideDrc}, atraso ${s.nightModeMonitorDelay}s, threshold ${s.nightModeMinThreshold}-${s.nightModeMaxThreshold}"
    )

    Text("Firmware: ${s.firmwareVersionCurrent} (indicado: ${s.firmwareVersionTarget})")
    Button(vm::startFirmwareUpdate, enabled = !s.firmwareUpdateMonitor.isRunning, content = L.`lambda$_918807810`)
    s.firmwareUpdateMonitor.message?.let { Text(it) }
}

@Composable
private fun Entry(
    value: String, label: @Composable () -> Unit, onChange: (String) -> Unit,
    hint: (@Composable () -> Unit)? = null, prefix: (@Composable () -> Unit)? = null
) = OutlinedTextField(value, onChange, Modifier.fillMaxWidth(), label = label, prefix = prefix, supportingText = hint, singleLine = true)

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
        entries.forEach { FilterChip(it == selected, { onSelect(it) }, { Text(text(it)) }) }
    }

@Composable
private fun Steps(steps: List<OperationStepStatus>) = steps.forEach {
    Text((if (it.success) "✓ " else "✗ ") + it.label + (it.detail?.let { d -> ": $d" } ?: ""))
}

@Composable
private fun Picture(bytes: ByteArray, description: String) {
    val bitmap = remember(bytes) { BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap() }
    bitmap?.let { Image(it, description, Modifier.fillMaxWidth().height(200.dp)) }
}

/** Feeds the compass azimuth to the view model while the sighting is open. */
@Composable
private fun Compass(ctx: Context, vm: CameraConfigViewModel) = DisposableEffect(Unit) {
    val sm = ctx.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    val listener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) = vm.setAzimuth(event.values[0])
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }
    @Suppress("DEPRECATION")
    sm.getDefaultSensor(Sensor.TYPE_ORIENTATION)?.let { sm.registerListener(listener, it, SensorManager.SENSOR_DELAY_UI) }
    onDispose { sm.unregisterListener(listener) }
}
