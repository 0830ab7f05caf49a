/*
 * Adapts dismissFirmwareInfoDialog on the view model into a no-argument callback.
 */
package com.example.configuradorcameras

internal class DismissFirmwareInfoDialog(
    private val viewModel: CameraConfigViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissFirmwareInfoDialog()
    }
}
