/*
 * Compose UI tests on MainActivity for the recordings panel and the sighting flow, with web able
 * to make Pushover fail on demand. The sighting test feeds a GPS fix and a compass reading through
 * Robolectric shadows. It then checks that a notice which fails to send is stored and goes out
 * along with the next one.
 */
package com.example.configuradorcameras

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/** Recordings and the sighting, against the camera, Pushover and Firebase stand-ins. */
@RunWith(RobolectricTestRunner::class)
class CameraFieldTest : CameraTestBase() {
    @Test
    fun recordingsOpenAndFormat() {
        open()
        click("Atualizar")
        until { s.recordingsState.files == listOf("0800.mp4", "0900.mp4") }
        assertEquals(RecordingStorageInfo(30436, 5), s.recordingStorageInfo)
        assertEquals(RecordingStatus.RECORDING, s.recordingStatus)
        rule.onAllNodes(hasContentDescription("Abrir gravação"))[1].performScrollTo().performClick()
        // Stopping on the status dialog as well keeps a failed open from hanging; the null
        // statusMessage then shows that no error was raised.
        until { shadowOf(rule.activity.application).peekNextStartedActivity() != null || s.showStatusDialog }
        assertEquals(null, s.statusMessage)
        assertEquals("video/mp4", started().type)
        click("Formatar cartão em FAT32")
        // Anything but the exact word FORMATAR keeps the format button disabled.
        rule.onNodeWithText("Digite FORMATAR").performTextReplacement("formatar já")
        rule.onNodeWithText("Formatar em FAT32").assertIsNotEnabled()
        rule.onNodeWithText("Digite FORMATAR").performTextReplacement("FORMATAR")
        tap("Formatar em FAT32")
        waitText("Cartão formatado em FAT32")
        assertTrue(s.recordingsState.files.isEmpty())
        tap("OK")
        click("Voltar", 1)
        until { !s.recordingsState.isOpen }
    }

    @Test
    fun fieldPhotoAndSightingNoticeKeptThenSent() {
        val app = rule.activity.application
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location("gps").apply { latitude = -23.5; longitude = -46.6 })
        val sm = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // The orientation sensor is deprecated, but it is the sensor whose first value the test
        // sends as the azimuth.
        @Suppress("DEPRECATION") val compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)
        shadowOf(sm).addSensor(compass)
        open()
        type("OSD 1 (ponto)", "P-9")
        click("Capturar foto")
        until { s.lastFieldPhotoCapturedAt != null }
        // Pushover fails for the first sighting only, so its notice is stored while the field
        // photo upload still succeeds.
        web.failPushover = true
        click("Abrir visada")
        rule.waitForIdle()
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, floatArrayOf(123f, 0f, 0f)).build())
        until { s.compassAzimuth == 123f && s.latitude == -23.5 }
        click("Confirmar visada")
        until { s.storedNotificationCount == 1 && s.photoUploadState is PhotoUploadState.Success }
        waitText("Aviso guardado")
        tap("OK")
        web.failPushover = false
        click("Abrir visada")
        click("Confirmar visada")
        // The second sighting sends both the stored notice and its own, which empties the store;
        // each push carries the OSD text and the 123.0 azimuth.
        until { s.storedNotificationCount == 0 && web.pushes.size == 2 && !s.isSendingStoredNotifications }
        assertTrue(web.pushes.all { "P-9" in it && "123.0" in it })
    }
}
