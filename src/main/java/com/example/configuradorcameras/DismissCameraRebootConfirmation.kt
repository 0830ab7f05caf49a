/*
 * Adapts dismissCameraRebootConfirmation on the view model into a no-argument callback function.
 */
package com.example.configuradorcameras

internal class DismissCameraRebootConfirmation(
    private val viewModel: CameraConfigViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissCameraRebootConfirmation()
    }
}
