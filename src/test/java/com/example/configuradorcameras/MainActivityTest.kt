/*
 * Runs MainActivity under Robolectric with native graphics and checks the home screen. It checks
 * that both cards are shown and that fine location was asked for. It then renders the window into
 * a PNG, enters the camera configurator and leaves it again.
 */
package com.example.configuradorcameras

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The start: MainActivity shows the home, writes its picture, and opens the configurator. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun homeShowsBothCardsAndOpensTheCameraConfigurator() {
        compose.onNodeWithText("Pesquisa CCV").assertExists()
        compose.onNodeWithText("Conectar Camera").assertExists()
        // Nothing is granted beforehand here, so the activity's last permission request must
        // include fine location.
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in shadowOf(compose.activity).lastRequestedPermission.requestedPermissions)
        val view = compose.activity.window.decorView
        // Relies on the NATIVE graphics mode set on the class, so that draw() puts real pixels
        // into the bitmap.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // A relative path, so the PNG lands under the test's working directory; the test only
        // checks that the file is not empty.
        val picture = File("target/home.png")
        picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(picture.length() > 0)

        compose.onNodeWithText("Conectar Camera").performClick()
        compose.onNodeWithText("Aplicar Configurações").assertExists()
        compose.onNodeWithText("Voltar").performClick()
        compose.onNodeWithText("Pesquisa CCV").assertExists()
    }
}
