/*
 * Adapts dismissPotentialCameraDialog on the view model into a no-argument callback function.
 */
package com.example.configuradorcameras

internal class DismissPotentialCameraDialog(
    private val viewModel: CameraConfigViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissPotentialCameraDialog()
    }
}
