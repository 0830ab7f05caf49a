/*
 * Adapts dismissStatusDialog on the view model into a no-argument callback.
 */
package com.example.configuradorcameras

internal class DismissStatusDialog(
    private val viewModel: CameraConfigViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissStatusDialog()
    }
}
