/*
 * Holds ready-made composable content for the camera configuration screen: button labels, dialog
 * titles and messages, text-field labels, placeholders, a prefix, hints and standalone icons. Each
 * one is an internal property of a single object, so callers reuse the same lambda instance
 * instead of building a new one on every recomposition. Two shapes are used: RowScope receivers
 * for content placed inside a row (button content), and plain () -> Unit for title, text, label,
 * placeholder, prefix and icon content. Nothing holds state, and none of the properties depend on
 * each other. Styles come from MaterialTheme.typography at the moment each lambda runs, so they
 * follow whatever theme surrounds the caller.
 */
package com.example.configuradorcameras

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.SettingsBackupRestore
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SystemUpdateAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Shared, capture-free content lambdas for the camera configuration screen.
object `ComposableSingletons$CameraConfigScreenKt` {
    /**
     * The RowScope receiver lets this content be dropped into a row-based button slot; a lone Text
     * is all it draws, so any padding and alignment come from the container.
     */
    internal val copyAndConnectButton: @Composable RowScope.() -> Unit = {
        Text("Copiar e conectar")
    }
    internal val openDateSettingsButton: @Composable RowScope.() -> Unit = {
        Text("Abrir data e hora")
    }
    /**
     * The titleMedium style is read from the theme when the lambda runs, not when the object is
     * created, so a theme change further up the tree restyles the title without touching this
     * property.
     */
    internal val manualTimeTitle: @Composable () -> Unit = {
        Text("Hora do celular configurada manualmente", style = MaterialTheme.typography.titleMedium)
    }
    internal val plateModeActivateButton: @Composable RowScope.() -> Unit = {
        Text("Ativar")
    }
    /**
     * The "Cancelar" lambdas (here and for the potential-camera, overlay bootstrap, urgent update,
     * reboot, format and clear-config dialogs) draw the same text but are separate instances, so
     * relabelling one leaves the others unchanged.
     */
    internal val plateModeCancelButton: @Composable RowScope.() -> Unit = {
        Text("Cancelar")
    }
    internal val plateModeTitle: @Composable () -> Unit = {
        Text("Ativar OD de Placa", style = MaterialTheme.typography.titleMedium)
    }
    /**
     * The label here and the placeholder below are separate lambdas, so a text field can take one
     * in its label slot and the other in its placeholder slot.
     */
    internal val plateModeConfirmationFieldLabel: @Composable () -> Unit = {
        Text("Confirmação")
    }
    internal val plateModeConfirmationPlaceholder: @Composable () -> Unit = {
        Text("placa")
    }
    internal val potentialCameraConnectButton: @Composable RowScope.() -> Unit = {
        Text("Sim, conectar")
    }
    internal val potentialCameraCancelButton: @Composable RowScope.() -> Unit = {
        Text("Cancelar")
    }
    internal val potentialCameraTitle: @Composable () -> Unit = {
        Text("Câmera potencial encontrada", style = MaterialTheme.typography.titleMedium)
    }
    internal val overlayBootstrapConfirmButton: @Composable RowScope.() -> Unit = {
        Text("Sim, configurar")
    }
    internal val overlayBootstrapCancelButton: @Composable RowScope.() -> Unit = {
        Text("Cancelar")
    }
    /**
     * This dialog title pairs with the overlay bootstrap confirm and cancel labels above; the
     * pairing holds only by naming, since nothing in this object links them.
     */
    internal val overlayBootstrapTitle: @Composable () -> Unit = {
        Text("Câmera 2.0 sem atualização", style = MaterialTheme.typography.titleMedium)
    }
    internal val overlayRestartConfirmButton: @Composable RowScope.() -> Unit = {
        Text("Sim, reiniciar")
    }
    internal val overlayRestartDismissButton: @Composable RowScope.() -> Unit = {
        Text("Não agora")
    }
    internal val overlayRestartTitle: @Composable () -> Unit = {
        Text("Configurações mínimas concluídas", style = MaterialTheme.typography.titleMedium)
    }
    internal val openWifiSettingsButton: @Composable RowScope.() -> Unit = {
        Text("Abrir Wi-Fi")
    }
    internal val urgentFirmwareUpdateConfirmButton: @Composable RowScope.() -> Unit = {
        Text("Atualizar")
    }
    internal val urgentFirmwareUpdateCancelButton: @Composable RowScope.() -> Unit = {
        Text("Cancelar")
    }
    internal val firmwareUpdatePromptConfirmButton: @Composable RowScope.() -> Unit = {
        Text("Sim, atualizar")
    }
    internal val firmwareUpdatePromptDismissButton: @Composable RowScope.() -> Unit = {
        Text("Não agora")
    }
    internal val rebootConfirmButton: @Composable RowScope.() -> Unit = {
        Text("Sim, reiniciar")
    }
    internal val rebootCancelButton: @Composable RowScope.() -> Unit = {
        Text("Cancelar")
    }
    internal val rebootTitle: @Composable () -> Unit = {
        Text("Reiniciar câmera", style = MaterialTheme.typography.titleMedium)
    }
    /**
     * The message only describes the SSH reboot and how to recover afterwards; no command is run
     * here. bodyMedium sets it apart from the titleMedium titles used with it.
     */
    internal val rebootMessage: @Composable () -> Unit = {
        Text("Esta ação executa o comando reboot via SSH. Após o reinício, conecte-se novamente ao Wi-Fi da câmera e use o botão Reconectar do aplicativo. Se a câmera não possuir interruptor físico, mantenha o botão de ligar pressionado por 8 segundos para religá-la.", style = MaterialTheme.typography.bodyMedium)
    }
    internal val formatSdConfirmButton: @Composable RowScope.() -> Unit = {
        Text("Formatar em FAT32")
    }
    internal val formatSdCancelButton: @Composable RowScope.() -> Unit = {
        Text("Cancelar")
    }
    internal val formatSdTitle: @Composable () -> Unit = {
        Text("Formatar cartão em FAT32", style = MaterialTheme.typography.titleMedium)
    }
    /**
     * The label asks the user to type FORMATAR; any check of the typed value is done by the
     * caller, not by this lambda.
     */
    internal val formatSdWordFieldLabel: @Composable () -> Unit = {
        Text("Digite FORMATAR")
    }
    internal val clearConfigConfirmButton: @Composable RowScope.() -> Unit = {
        Text("Sim, limpar")
    }
    internal val clearConfigCancelButton: @Composable RowScope.() -> Unit = {
        Text("Cancelar")
    }
    internal val clearConfigTitle: @Composable () -> Unit = {
        Text("Limpar configurações da câmera", style = MaterialTheme.typography.titleMedium)
    }
    /**
     * This text names the sysupgrade -n command for the user but runs nothing; the dialog owner
     * decides what happens on confirm.
     */
    internal val clearConfigMessage: @Composable () -> Unit = {
        Text("Esta ação executa sysupgrade -n via SSH. A câmera será reiniciada e perderá as configurações atuais. Deseja continuar?", style = MaterialTheme.typography.bodyMedium)
    }
    /**
     * The banner carries its own padding (16.dp horizontal, 12.dp vertical), so its container need
     * not add any. The explicit FontWeight.Bold is merged over the titleMedium style, so the
     * banner is bold whatever weight the theme's titleMedium uses.
     */
    internal val plateModeBanner: @Composable () -> Unit = {
        Text("OD DE PLACA ATIVADO", modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    }
    internal val ipFieldLabel: @Composable () -> Unit = {
        Text("Endereço IP")
    }
    internal val osd1FieldLabel: @Composable () -> Unit = {
        Text("OSD 1 (ponto)")
    }
    internal val osd2FieldLabel: @Composable () -> Unit = {
        Text("OSD 2 (câmera)")
    }
    /**
     * The icon comes before the text, so it sits at the start of the row. Its null
     * contentDescription marks it as decorative, so accessibility services read only the label.
     * The 4.dp end padding is the gap between icon and label.
     */
    internal val applyConfigurationButton: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Settings, contentDescription = null, modifier = Modifier.padding(end = 4.dp))
        Text("Aplicar Configurações")
    }
    /**
     * With no visible text next to it, the second positional argument ("Atualizar imagem") is the
     * contentDescription that screen readers announce.
     */
    internal val refreshImageIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Refresh, "Atualizar imagem")
    }
    internal val adminPasswordFieldLabel: @Composable () -> Unit = {
        Text("Senha de administrador")
    }
    internal val unlockButton: @Composable RowScope.() -> Unit = {
        Text("Desbloquear")
    }
    internal val lockButton: @Composable RowScope.() -> Unit = {
        Text("Bloquear")
    }
    internal val cameraIpFieldLabel: @Composable () -> Unit = {
        Text("Endereço IP da câmera")
    }
    internal val wifiTimeoutFieldLabel: @Composable () -> Unit = {
        Text("Tempo Wi-Fi (s)")
    }
    internal val applyWifiTimeoutButton: @Composable RowScope.() -> Unit = {
        Text("Aplicar tempo Wi-Fi")
    }
    internal val ssidFieldLabel: @Composable () -> Unit = {
        Text("SSID / UID")
    }
    /**
     * The "FTR-" text is display-only content for a prefix slot; this code adds nothing to the
     * field's value, so any prefix handling in the stored SSID is up to the caller.
     */
    internal val ssidPrefix: @Composable () -> Unit = {
        Text("FTR-")
    }
    internal val applySsidButton: @Composable RowScope.() -> Unit = {
        Text("Aplicar SSID")
    }
    internal val customBitrateFieldLabel: @Composable () -> Unit = {
        Text("Bitrate personalizado (kbps)")
    }
    internal val applyBitrateButton: @Composable RowScope.() -> Unit = {
        Text("Aplicar bitrate")
    }
    internal val customFpsFieldLabel: @Composable () -> Unit = {
        Text("FPS personalizado")
    }
    internal val applyFpsButton: @Composable RowScope.() -> Unit = {
        Text("Aplicar FPS")
    }
    internal val minQpFieldLabel: @Composable () -> Unit = {
        Text("minQp")
    }
    internal val maxQpFieldLabel: @Composable () -> Unit = {
        Text("maxQp")
    }
    internal val applyButton: @Composable RowScope.() -> Unit = {
        Text("Aplicar")
    }
    internal val checkApkUpdateButton: @Composable RowScope.() -> Unit = {
        Text("Verificar atualizações")
    }
    internal val installApkUpdateButton: @Composable RowScope.() -> Unit = {
        Text("Atualizar agora")
    }
    internal val applyAdvancedButton: @Composable RowScope.() -> Unit = {
        Text("Aplicar ajustes avançados")
    }
    internal val customExposureFieldLabel: @Composable () -> Unit = {
        Text("Exposure personalizado (\u00b5s)")
    }
    internal val applyExposureButton: @Composable RowScope.() -> Unit = {
        Text("Aplicar exposure anti-farol")
    }
    internal val applyNightCountingButton: @Composable RowScope.() -> Unit = {
        Text("Aplicar modo contagem noturna")
    }
    internal val applyRecommendedProfileButton: @Composable RowScope.() -> Unit = {
        Text("Aplicar perfil recomendado")
    }
    internal val nightDrcFieldLabel: @Composable () -> Unit = {
        Text("DRC noite")
    }
    internal val nightMonitorDelayFieldLabel: @Composable () -> Unit = {
        Text("Atraso (s)")
    }
    internal val nightMinThresholdFieldLabel: @Composable () -> Unit = {
        Text("Threshold mínimo")
    }
    internal val nightMaxThresholdFieldLabel: @Composable () -> Unit = {
        Text("Threshold máximo")
    }
    internal val applyNightCustomButton: @Composable RowScope.() -> Unit = {
        Text("Aplicar valores customizados")
    }
    /**
     * Same icon-before-label layout and 4.dp gap as the other icon buttons, so buttons built this
     * way line up visually.
     */
    internal val startFirmwareUpdateButton: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.SystemUpdateAlt, contentDescription = null, modifier = Modifier.padding(end = 4.dp))
        Text("Iniciar atualização de firmware")
    }
    internal val rebootButton: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.PowerSettingsNew, contentDescription = null, modifier = Modifier.padding(end = 4.dp))
        Text("Reiniciar câmera")
    }
    internal val clearConfigButton: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.SettingsBackupRestore, contentDescription = null, modifier = Modifier.padding(end = 4.dp))
        Text("Limpar configurações da câmera")
    }
    /**
     * Same icon and description as refreshImageIcon, but a separate instance, so the photo section
     * can change its icon independently.
     */
    internal val photoSectionRefreshIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Refresh, "Atualizar imagem")
    }
    /**
     * Unlike the decorative icons on the other buttons, this icon and the refresh icon below carry
     * a description, so assistive technology gets a name for the icon as well as for the text next
     * to it.
     */
    internal val backButton: @Composable RowScope.() -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Voltar", modifier = Modifier.padding(end = 4.dp))
        Text("Voltar")
    }
    internal val refreshRecordingsButton: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Refresh, "Atualizar", modifier = Modifier.padding(end = 4.dp))
        Text("Atualizar")
    }
    internal val formatSdButton: @Composable RowScope.() -> Unit = {
        Text("Formatar cartão em FAT32")
    }
    /**
     * This icon carries its own "Abrir gravação" description, so it can stand alone, for example
     * in an icon-only button, and still be announced.
     */
    internal val openRecordingIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.PlayArrow, "Abrir gravação")
    }
    /**
     * "0 - 900" is display text only; no value is limited here, so any range check on the Wi-Fi
     * timeout has to happen where the field's input is handled.
     */
    internal val wifiTimeoutHint: @Composable () -> Unit = {
        Text("0 - 900")
    }
    /**
     * Same for "0 - 999": the night monitor delay range is shown to the user but not enforced by
     * this lambda.
     */
    internal val nightMonitorDelayHint: @Composable () -> Unit = {
        Text("0 - 999")
    }
    /**
     * The camera icon is decorative (null description) and is placed before "Capturar foto" with
     * the usual 4.dp gap.
     */
    internal val capturePhotoButton: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.CameraAlt, contentDescription = null, modifier = Modifier.padding(end = 4.dp))
        Text("Capturar foto")
    }
    internal val openSightingButton: @Composable RowScope.() -> Unit = {
        Text("Abrir visada")
    }
    /**
     * This button uses a 6.dp gap instead of the 4.dp used elsewhere, so its icon sits slightly
     * farther from its label than on the other icon buttons.
     */
    internal val confirmSightingButton: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.CheckCircle, contentDescription = null, modifier = Modifier.padding(end = 6.dp))
        Text("Confirmar visada")
    }
}
