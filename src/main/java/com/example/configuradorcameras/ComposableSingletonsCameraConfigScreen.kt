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
     * Lambdas typed as RowScope.() -> Unit are button content and run inside the button's Row.
     * Lambdas typed as () -> Unit are used for dialog titles, dialog bodies, field labels and icon
     * slots.
     */
    internal val `lambda$1762719225`: @Composable RowScope.() -> Unit = {
        Text("Copiar e conectar")
    }
    /**
     * Each value here is a capture-free lambda that is created once and shared across
     * recompositions. Any text or icon that depends on screen state cannot live in this object.
     */
    internal val `lambda$159260343`: @Composable RowScope.() -> Unit = {
        Text("Abrir data e hora")
    }
    internal val `lambda$1538934802`: @Composable () -> Unit = {
        Text("Hora do celular configurada manualmente", style = MaterialTheme.typography.titleMedium)
    }
    internal val `lambda$399506152`: @Composable RowScope.() -> Unit = {
        Text("Ativar")
    }
    internal val `lambda$_474159450`: @Composable RowScope.() -> Unit = {
        Text("Cancelar")
    }
    internal val `lambda$_1739901055`: @Composable () -> Unit = {
        Text("Ativar OD de Placa", style = MaterialTheme.typography.titleMedium)
    }
    internal val `lambda$149968080`: @Composable () -> Unit = {
        Text("Confirmação")
    }
    internal val `lambda$_2053469679`: @Composable () -> Unit = {
        Text("placa")
    }
    internal val `lambda$_8517463`: @Composable RowScope.() -> Unit = {
        Text("Sim, conectar")
    }
    internal val `lambda$_882183065`: @Composable RowScope.() -> Unit = {
        Text("Cancelar")
    }
    internal val `lambda$2147042626`: @Composable () -> Unit = {
        Text("Câmera potencial encontrada", style = MaterialTheme.typography.titleMedium)
    }
    internal val `lambda$_416541078`: @Composable RowScope.() -> Unit = {
        Text("Sim, configurar")
    }
    internal val `lambda$_1290206680`: @Composable RowScope.() -> Unit = {
        Text("Cancelar")
    }
    internal val `lambda$1739019011`: @Composable () -> Unit = {
        Text("Câmera 2.0 sem atualização", style = MaterialTheme.typography.titleMedium)
    }
    internal val `lambda$_824564693`: @Composable RowScope.() -> Unit = {
        Text("Sim, reiniciar")
    }
    internal val `lambda$_1698230295`: @Composable RowScope.() -> Unit = {
        Text("Não agora")
    }
    internal val `lambda$1330995396`: @Composable () -> Unit = {
        Text("Configurações mínimas concluídas", style = MaterialTheme.typography.titleMedium)
    }
    internal val `lambda$1140685295`: @Composable RowScope.() -> Unit = {
        Text("Abrir Wi-Fi")
    }
    internal val `lambda$_1640611923`: @Composable RowScope.() -> Unit = {
        Text("Atualizar")
    }
    internal val `lambda$1780689771`: @Composable RowScope.() -> Unit = {
        Text("Cancelar")
    }
    internal val `lambda$_2048635538`: @Composable RowScope.() -> Unit = {
        Text("Sim, atualizar")
    }
    internal val `lambda$1372666156`: @Composable RowScope.() -> Unit = {
        Text("Não agora")
    }
    internal val `lambda$1838308143`: @Composable RowScope.() -> Unit = {
        Text("Sim, reiniciar")
    }
    internal val `lambda$964642541`: @Composable RowScope.() -> Unit = {
        Text("Cancelar")
    }
    internal val `lambda$_301099064`: @Composable () -> Unit = {
        Text("Reiniciar câmera", style = MaterialTheme.typography.titleMedium)
    }
    /**
     * This dialog body names the SSH reboot command the action runs and tells the user how to
     * reconnect afterwards. If the reboot command or the reconnect flow changes, update this text
     * with it.
     */
    internal val `lambda$1409551783`: @Composable () -> Unit = {
        Text("Esta ação executa o comando reboot via SSH. Após o reinício, conecte-se novamente ao Wi-Fi da câmera e use o botão Reconectar do aplicativo. Se a câmera não possuir interruptor físico, mantenha o botão de ligar pressionado por 8 segundos para religá-la.", style = MaterialTheme.typography.bodyMedium)
    }
    internal val `lambda$1430284528`: @Composable RowScope.() -> Unit = {
        Text("Formatar em FAT32")
    }
    internal val `lambda$556618926`: @Composable RowScope.() -> Unit = {
        Text("Cancelar")
    }
    internal val `lambda$_709122679`: @Composable () -> Unit = {
        Text("Formatar cartão em FAT32", style = MaterialTheme.typography.titleMedium)
    }
    /**
     * This is the label of the field where the user types FORMATAR to confirm formatting. If the
     * word the confirmation check compares against changes, change this label too, or the user
     * will be asked to type the wrong word.
     */
    internal val `lambda$1180746456`: @Composable () -> Unit = {
        Text("Digite FORMATAR")
    }
    internal val `lambda$_2135224032`: @Composable RowScope.() -> Unit = {
        Text("Sim, limpar")
    }
    internal val `lambda$845913378`: @Composable RowScope.() -> Unit = {
        Text("Cancelar")
    }
    internal val `lambda$262629287`: @Composable () -> Unit = {
        Text("Limpar configurações da câmera", style = MaterialTheme.typography.titleMedium)
    }
    /**
     * This text names "sysupgrade -n" and warns that current settings are lost. Keep it in step
     * with the command the clear-settings action actually sends, because it is the only warning
     * the user sees before confirming.
     */
    internal val `lambda$1753197992`: @Composable () -> Unit = {
        Text("Esta ação executa sysupgrade -n via SSH. A câmera será reiniciada e perderá as configurações atuais. Deseja continuar?", style = MaterialTheme.typography.bodyMedium)
    }
    /**
     * The padding and bold weight are set here because this Text is the whole content of its
     * container, so its spacing and weight have to come from the Text itself.
     */
    internal val `lambda$619784061`: @Composable () -> Unit = {
        Text("OD DE PLACA ATIVADO", modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    }
    internal val `lambda$_1217404712`: @Composable () -> Unit = {
        Text("Endereço IP")
    }
    internal val `lambda$435709377`: @Composable () -> Unit = {
        Text("OSD 1 (ponto)")
    }
    internal val `lambda$_1520437536`: @Composable () -> Unit = {
        Text("OSD 2 (câmera)")
    }
    /**
     * contentDescription is null because the Text next to the icon already gives the button its
     * accessible label. Giving the icon a description as well would make screen readers announce
     * the action twice.
     */
    internal val `lambda$_2109374969`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Settings, contentDescription = null, modifier = Modifier.padding(end = 4.dp))
        Text("Aplicar Configurações")
    }
    /**
     * This icon has no text beside it, so its contentDescription is the only label screen readers
     * get for it and must not be removed.
     */
    internal val `lambda$_1678706192`: @Composable () -> Unit = {
        Icon(Icons.Filled.Refresh, "Atualizar imagem")
    }
    internal val `lambda$768419836`: @Composable () -> Unit = {
        Text("Senha de administrador")
    }
    internal val `lambda$1174220626`: @Composable RowScope.() -> Unit = {
        Text("Desbloquear")
    }
    internal val `lambda$_1459362420`: @Composable RowScope.() -> Unit = {
        Text("Bloquear")
    }
    internal val `lambda$1087914437`: @Composable () -> Unit = {
        Text("Endereço IP da câmera")
    }
    internal val `lambda$_1206665860`: @Composable () -> Unit = {
        Text("Tempo Wi-Fi (s)")
    }
    internal val `lambda$_2031212901`: @Composable RowScope.() -> Unit = {
        Text("Aplicar tempo Wi-Fi")
    }
    internal val `lambda$_17782595`: @Composable () -> Unit = {
        Text("SSID / UID")
    }
    /**
     * The fixed text "FTR-" is shown next to the SSID / UID field. If the prefix applied to the
     * SSID changes, change this text with it.
     */
    internal val `lambda$967061068`: @Composable () -> Unit = {
        Text("FTR-")
    }
    internal val `lambda$_800865070`: @Composable RowScope.() -> Unit = {
        Text("Aplicar SSID")
    }
    internal val `lambda$489149369`: @Composable () -> Unit = {
        Text("Bitrate personalizado (kbps)")
    }
    internal val `lambda$388018195`: @Composable RowScope.() -> Unit = {
        Text("Aplicar bitrate")
    }
    internal val `lambda$_1094278544`: @Composable () -> Unit = {
        Text("FPS personalizado")
    }
    internal val `lambda$1576901460`: @Composable RowScope.() -> Unit = {
        Text("Aplicar FPS")
    }
    /**
     * minQp and maxQp are shown exactly as written, with no translation.
     */
    internal val `lambda$_1471049758`: @Composable () -> Unit = {
        Text("minQp")
    }
    internal val `lambda$1709711769`: @Composable () -> Unit = {
        Text("maxQp")
    }
    internal val `lambda$_1164562248`: @Composable RowScope.() -> Unit = {
        Text("Aplicar")
    }
    internal val `lambda$24321017`: @Composable RowScope.() -> Unit = {
        Text("Verificar atualizações")
    }
    internal val `lambda$1080348720`: @Composable RowScope.() -> Unit = {
        Text("Atualizar agora")
    }
    internal val `lambda$_1529182571`: @Composable RowScope.() -> Unit = {
        Text("Aplicar ajustes avançados")
    }
    internal val `lambda$2032049571`: @Composable () -> Unit = {
        Text("Exposure personalizado (\u00b5s)")
    }
    internal val `lambda$1468381953`: @Composable RowScope.() -> Unit = {
        Text("Aplicar exposure anti-farol")
    }
    internal val `lambda$233622207`: @Composable RowScope.() -> Unit = {
        Text("Aplicar modo contagem noturna")
    }
    internal val `lambda$_562507720`: @Composable RowScope.() -> Unit = {
        Text("Aplicar perfil recomendado")
    }
    internal val `lambda$571589075`: @Composable () -> Unit = {
        Text("DRC noite")
    }
    internal val `lambda$1181202492`: @Composable () -> Unit = {
        Text("Atraso (s)")
    }
    internal val `lambda$_808196238`: @Composable () -> Unit = {
        Text("Threshold mínimo")
    }
    internal val `lambda$_198582821`: @Composable () -> Unit = {
        Text("Threshold máximo")
    }
    internal val `lambda$_1234543242`: @Composable RowScope.() -> Unit = {
        Text("Aplicar valores customizados")
    }
    internal val `lambda$_918807810`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.SystemUpdateAlt, contentDescription = null, modifier = Modifier.padding(end = 4.dp))
        Text("Iniciar atualização de firmware")
    }
    internal val `lambda$_1667822923`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.PowerSettingsNew, contentDescription = null, modifier = Modifier.padding(end = 4.dp))
        Text("Reiniciar câmera")
    }
    internal val `lambda$1790349430`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.SettingsBackupRestore, contentDescription = null, modifier = Modifier.padding(end = 4.dp))
        Text("Limpar configurações da câmera")
    }
    internal val `lambda$_463137083`: @Composable () -> Unit = {
        Icon(Icons.Filled.Refresh, "Atualizar imagem")
    }
    /**
     * The AutoMirrored arrow flips in right-to-left layouts, so it keeps pointing "back" in those
     * languages.
     */
    internal val `lambda$2028669613`: @Composable RowScope.() -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Voltar", modifier = Modifier.padding(end = 4.dp))
        Text("Voltar")
    }
    internal val `lambda$841332456`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Refresh, "Atualizar", modifier = Modifier.padding(end = 4.dp))
        Text("Atualizar")
    }
    internal val `lambda$363038201`: @Composable RowScope.() -> Unit = {
        Text("Formatar cartão em FAT32")
    }
    /**
     * This is an icon-only control, so "Abrir gravação" is its only accessible label.
     */
    internal val `lambda$967135626`: @Composable () -> Unit = {
        Icon(Icons.Filled.PlayArrow, "Abrir gravação")
    }
    /**
     * This range text is a hint shown to the user and does not limit the input. Any bound on the
     * value has to be enforced where the value is parsed or applied.
     */
    internal val `lambda$321841859`: @Composable () -> Unit = {
        Text("0 - 900")
    }
    /**
     * This range hint is display text only and does not limit the input, like the 0 - 900 hint
     * above.
     */
    internal val `lambda$149551276`: @Composable () -> Unit = {
        Text("0 - 999")
    }
    internal val `lambda$248155074`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.CameraAlt, contentDescription = null, modifier = Modifier.padding(end = 4.dp))
        Text("Capturar foto")
    }
    internal val `lambda$_1718219948`: @Composable RowScope.() -> Unit = {
        Text("Abrir visada")
    }
    internal val `lambda$344135746`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.CheckCircle, contentDescription = null, modifier = Modifier.padding(end = 6.dp))
        Text("Confirmar visada")
    }
}
