/*
 * Adapts clearCameraConfiguration on the view model into a no-argument callback.
 */
package com.example.configuradorcameras

internal class ClearCameraConfiguration(
    private val viewModel: CameraConfigViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.clearCameraConfiguration()
    }
}
