/*
 * Adapts confirmOverlayRestart on the view model into a no-argument callback.
 */
package com.example.configuradorcameras

internal class ConfirmOverlayRestart(
    private val viewModel: CameraConfigViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.confirmOverlayRestart()
    }
}
