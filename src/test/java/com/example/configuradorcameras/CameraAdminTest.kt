/*
 * Compose UI tests on MainActivity that run through CameraTestBase's helpers. Each test drives the
 * screen by typed text and button labels, then checks what cam recorded in its env, cli, files and
 * log. Together they cover admin unlock, the Wi-Fi and IP settings, video values, firmware
 * prompts, overlay setup and the app update check.
 */
package com.example.configuradorcameras

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/** Admin unlock, persistent and video settings, firmware and the app update, against the camera and web stand-ins. */
@RunWith(RobolectricTestRunner::class)
class CameraAdminTest : CameraTestBase() {
    /**
     * A random password for each test instance, written into cam at construction, so only the
     * value typed from this field unlocks.
     */
    private val secret = UUID.randomUUID().toString().also { cam.adminPassword = it }

    private fun unlock(password: String) {
        type("Senha de administrador", password)
        click("Desbloquear")
    }

    /**
     * i picks among nodes that share a label, such as the second "Aplicar" used for minQp. Waiting
     * for showStatusDialog to clear keeps the next click from landing while the dialog is still
     * open.
     */
    private fun applyAndSee(button: String, text: String, i: Int = 0) {
        click(button, i)
        waitText(text)
        tap("OK")
        until { !s.showStatusDialog }
    }

    @Test
    fun adminUnlockAndNetwork() {
        open()
        // A wrong password is tried first, to check the rejection text and that the lock stays on
        // before the real password is entered.
        unlock("errada")
        waitText("Senha de administrador recusada")
        assertFalse(s.isOpenIpcUnlocked)
        tap("OK")
        unlock(secret)
        until { s.isOpenIpcUnlocked }
        type("Tempo Wi-Fi (s)", "300")
        applyAndSee("Aplicar tempo Wi-Fi", "Tempo Wi-Fi: concluído")
        type("SSID / UID", "0042")
        applyAndSee("Aplicar SSID", "SSID: concluído")
        // Typing "0042" ends up as "FTR-0042" in the camera's wlanssid, so the app adds the prefix
        // itself.
        assertEquals("FTR-0042", cam.env["wlanssid"])
        type("Endereço IP da câmera", "127.0.0.1")
        applyAndSee("Aplicar", "IP da câmera: concluído")
        // Holds the three values applied above, together in one persistent configuration.
        assertEquals(CameraPersistentConfig("127.0.0.1", 300, "FTR-0042"), s.persistentConfig)
        click("Bloquear")
        until { !s.isOpenIpcUnlocked }
    }

    @Test
    fun videoValuesAreSentAndReadBack() {
        open()
        unlock(secret)
        until { s.isOpenIpcUnlocked }
        type("Bitrate personalizado (kbps)", "1,5k")
        // "1,5k" is rejected on the phone, so no "cli -s" command ever reaches the camera.
        applyAndSee("Aplicar bitrate", "valor inválido")
        assertTrue(cam.log.none { it.startsWith("cli -s") })
        type("Bitrate personalizado (kbps)", "1500")
        applyAndSee("Aplicar bitrate", "Bitrate: concluído")
        click("25")
        applyAndSee("Aplicar FPS", "FPS: concluído")
        type("minQp", "22")
        applyAndSee("Aplicar", "minQp/maxQp: concluído", 1)
        click("4000")
        applyAndSee("Aplicar exposure anti-farol", "Exposure: concluído")
        applyAndSee("Aplicar modo contagem noturna", "noturna: concluído")
        type("Atraso (s)", "45")
        applyAndSee("Aplicar valores customizados", "customizados: concluído")
        // minQp was typed but maxQp was not, so 50 is the value already held.
        assertEquals(listOf(1500, 10, 22, 50, 4000, 45), listOf(s.videoBitrateKbps, s.videoFps, s.videoMinQp, s.videoMaxQp, s.ispExposure, s.nightModeMonitorDelay))
        applyAndSee("Aplicar ajustes avançados", "avançados: concluído")
        applyAndSee("Aplicar perfil recomendado", "recomendado: concluído")
        // These two camera values are checked only after the advanced and recommended steps have
        // run.
        assertEquals("60", cam.cli[".isp.antiFlicker"])
        assertEquals("12500", cam.cli[".isp.exposure"])
    }

    @Test
    fun firmwareCurrentOlderAndUrgent() {
        // Each applyAndWait reads /etc/fw_version again. At 2.3.0 the prompt is cancelled, at
        // 2.6.1 no prompt is left, and at 2.5.0 it is accepted, after which "sysupgrade -k -r"
        // runs and the app shows 2.6.1.
        cam.files["/etc/fw_version"] = "2.3.0"
        open()
        applyAndWait()
        tap("OK")
        tap("Cancelar")
        cam.files["/etc/fw_version"] = "2.6.1"
        applyAndWait()
        tap("OK")
        until { s.firmwareUpdatePromptMessage == null }
        cam.files["/etc/fw_version"] = "2.5.0"
        applyAndWait()
        tap("OK")
        tap("Sim, atualizar")
        until { s.showFirmwareInfoDialog }
        waitText("Firmware atualizado: 2.6.1")
        assertTrue("sysupgrade -k -r" in cam.log)
        tap("OK")
    }

    @Test
    fun overlayBootstrapWritesMinimalSettingsThenRestarts() {
        // With the overlay off, applying offers to configure it; the reboot only happens after a
        // second confirmation.
        cam.cli[".osd.enabled"] = "false"
        open()
        applyAndWait()
        tap("OK")
        tap("Sim, configurar")
        until { s.showOverlayRestartDialog }
        assertEquals("true", cam.cli[".osd.enabled"])
        tap("Sim, reiniciar")
        until { "reboot" in cam.log }
    }

    @Test
    fun appUpdateCheckAndInstall() {
        web.versionCode = 31500
        open()
        click("Verificar atualizações")
        waitText("O aplicativo está atualizado")
        web.versionCode = 31600
        click("Verificar atualizações")
        until { s.apkUpdateState.showDialog }
        click("Atualizar agora")
        // Comparing with == false keeps waiting while the message is null or still starts with
        // "Baixando".
        until { s.apkUpdateState.message?.startsWith("Baixando") == false }
        assertEquals("Instalador aberto", s.apkUpdateState.message)
        assertEquals("application/vnd.android.package-archive", started().type)
    }
}
