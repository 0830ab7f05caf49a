package com.example.configuradorcameras

import android.Manifest
import android.app.Application
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import androidx.lifecycle.ViewModelProvider
import camerastub.CameraStub
import camerastub.WebStub
import org.junit.After
import org.junit.Rule
import org.robolectric.Shadows.shadowOf

/** Opens the camera configurator from the home, against a camera stand-in and the web stand-in. */
abstract class CameraTestBase {
    /**
     * Published at construction, so the ports and password are set as system properties before the
     * rule starts MainActivity.
     */
    val cam = CameraStub().publish().also { System.setProperty("camera.fallback.ip", "127.0.0.1") }
    val web = WebStub().publish()

    /** Granted before the start, so MainActivity asks for nothing and the only started activities are the jobs'. */
    init {
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Fetched from the activity's ViewModelProvider on each access, so this is the instance the
     * screen itself uses.
     */
    val vm get() = ViewModelProvider(rule.activity)[CameraConfigViewModel::class.java]
    /**
     * A fresh read on every access; read s inside until {} rather than keeping a copy, or the wait
     * never sees the change.
     */
    val s get() = vm.uiState.value

    /** Also forgets FileProvider's roots, which it caches across Robolectric's per-test data dirs. */
    @After
    fun stop() {
        cam.stop(); web.stop()
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    fun open(ip: String = "127.0.0.1") {
        rule.onNodeWithText("Conectar Camera").performClick()
        type("Endereço IP", ip)
    }

    fun type(label: String, value: String) = rule.onNodeWithText(label).performScrollTo().performTextReplacement(value)
    /**
     * i picks among nodes sharing the same text, counted in semantics tree order.
     */
    fun click(text: String, i: Int = 0) = rule.onAllNodesWithText(text)[i].performScrollTo().performClick()
    fun tap(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * waitUntil throws after 20 seconds, failing the test.
     */
    fun until(what: () -> Boolean) = rule.waitUntil(20_000) { what() }
    fun waitText(text: String) = until { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Each call takes one started intent off Robolectric's queue and gives null once none is left.
     */
    fun started() = shadowOf(rule.activity.application).nextStartedActivity

    /** "Aplicar Configurações" and waits for the status dialog. */
    fun applyAndWait() {
        click("Aplicar Configurações")
        // Either dialog marks the end of an apply.
        until { s.showStatusDialog || s.showPotentialCameraDialog }
    }
}
