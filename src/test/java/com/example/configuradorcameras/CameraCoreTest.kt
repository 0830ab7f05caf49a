/*
 * Compose UI tests on MainActivity for the main apply flow and the camera actions next to it. Each
 * test sets up cam before open() and then checks its files, cli values and command log. They show
 * which steps need a confirmation, what happens when the phone's clock is manual or the camera
 * can't be reached, and that plate mode is kept in SharedPreferences.
 */
package com.example.configuradorcameras

import android.provider.Settings
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** OSD, clock, plate mode, reboot, clear configuration and the camera image, against the camera stand-in. */
@RunWith(RobolectricTestRunner::class)
class CameraCoreTest : CameraTestBase() {
    @Test
    fun applyIdentifiesCameraWritesOsdAndSetsClock() {
        open()
        type("OSD 1 (ponto)", "PONTO 17")
        type("OSD 2 (câmera)", "CAM 3")
        applyAndWait()
        waitText("Configurações aplicadas")
        assertEquals("PONTO 17", cam.files["/etc/osd1"])
        // The camera zone is written as GMT0, then the time is set with date -s and saved to the
        // hardware clock with hwclock -w.
        assertEquals("GMT0", cam.files["/etc/TZ"])
        assertTrue(cam.log.any { it.startsWith("date -s '") } && "hwclock -w" in cam.log)
        assertEquals(CameraHardwareProfile.CAMERA_2_0, s.cameraProfile)
        waitText("✓ Sincronizar horário")
        tap("OK")
        until { !s.showStatusDialog }
    }

    @Test
    fun clockOffBeyondToleranceAndUnknownCamera() {
        // clockStuck makes the camera's clock read back wrong, so the check reports the difference
        // along with its 10 s tolerance. The unknown wlandev gives the UNKNOWN profile, and the
        // apply first asks to connect.
        cam.clockStuck = true
        cam.env["wlandev"] = "mt7601u-desconhecido"
        open()
        applyAndWait()
        tap("Sim, conectar")
        waitText("divergiu do solicitado")
        waitText("tolerância=10s")
        assertEquals(CameraHardwareProfile.UNKNOWN, s.cameraProfile)
    }

    @Test
    fun manualPhoneTimeAsksForDateSettingsInstead() {
        // With automatic time off, applying opens the date settings, and the empty log shows that
        // no command reached the camera.
        Settings.Global.putInt(rule.activity.contentResolver, Settings.Global.AUTO_TIME, 0)
        open()
        click("Aplicar Configurações")
        tap("Abrir data e hora")
        assertEquals(Settings.ACTION_DATE_SETTINGS, started().action)
        assertTrue(cam.log.isEmpty())
    }

    @Test
    fun unreachableOffersWifiThenFallbackIp() {
        // downLogins at 1000 keeps logins failing, so the Wi-Fi offer appears; once it is back at
        // 0, the second apply offers to copy a fallback address and connect.
        cam.downLogins = 1000
        open("127.0.0.1:1")
        applyAndWait()
        tap("Abrir Wi-Fi")
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started().action)
        tap("OK")
        cam.downLogins = 0
        applyAndWait()
        tap("Copiar e conectar")
        waitText("Configurações aplicadas")
    }

    @Test
    fun plateModeNeedsTheWordAndSurvivesInPreferences() {
        open()
        rule.onNode(isToggleable()).performScrollTo().performClick()
        rule.onNodeWithText("Confirmação").performTextReplacement("plac")
        rule.onNodeWithText("Ativar").assertIsNotEnabled()
        // "plac" keeps Ativar disabled while " PLACA " enables it, so surrounding spaces are
        // ignored in the check.
        rule.onNodeWithText("Confirmação").performTextReplacement(" PLACA ")
        tap("Ativar")
        until { s.isPlateModeEnabled }
        rule.onNodeWithText("OD DE PLACA ATIVADO").assertExists()
        assertEquals("25", cam.cli[".video0.fps"])
        val prefs = rule.activity.getSharedPreferences(MainActivity.PREFERENCES_NAME, 0)
        assertTrue(prefs.getBoolean(PlateModePreferenceRepository.PREFERENCE_KEY, false))
        rule.onNode(isToggleable()).performScrollTo().performClick()
        until { !s.isPlateModeEnabled }
        assertEquals("10", cam.cli[".video0.fps"])
        // Reading with a default of true proves that false was written, not merely that the key
        // was removed.
        assertFalse(prefs.getBoolean(PlateModePreferenceRepository.PREFERENCE_KEY, true))
    }

    @Test
    fun rebootAndClearOnlyAfterConfirmation() {
        open()
        click("Reiniciar câmera")
        tap("Cancelar")
        click("Limpar configurações da câmera")
        tap("Cancelar")
        // Waiting for idle lets any command a cancel might have started reach the log before it is
        // checked.
        rule.waitForIdle()
        assertTrue(cam.log.isEmpty())
        click("Reiniciar câmera")
        tap("Sim, reiniciar")
        until { "reboot" in cam.log && s.showStatusDialog }
        tap("OK")
        // fps is set away from 10 so the later check shows that clearing set it back to 10.
        cam.cli[".video0.fps"] = "30"
        click("Limpar configurações da câmera")
        tap("Sim, limpar")
        until { "sysupgrade -n" in cam.log && s.showStatusDialog }
        assertEquals("10", cam.cli[".video0.fps"])
    }

    @Test
    fun refreshShowsTheCameraImage() {
        open()
        // Index 0 is used because more than one node carries this description.
        rule.onAllNodes(androidx.compose.ui.test.hasContentDescription("Atualizar imagem"))[0].performScrollTo().performClick()
        until { s.imageBytes != null }
        assertArrayEquals(cam.image, s.imageBytes)
        rule.onNodeWithContentDescription("Imagem da câmera").assertExists()
    }
}
