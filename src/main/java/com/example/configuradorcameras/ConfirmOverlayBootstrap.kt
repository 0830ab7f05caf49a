/*
 * Adapts confirmOverlayBootstrap on the view model into a no-argument callback.
 */
package com.example.configuradorcameras

internal class ConfirmOverlayBootstrap(
    private val viewModel: CameraConfigViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.confirmOverlayBootstrap()
    }
}
