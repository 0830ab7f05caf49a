/*
 * Adapts rebootCamera on the view model into a no-argument callback.
 */
package com.example.configuradorcameras

internal class RebootCamera(
    private val viewModel: CameraConfigViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.rebootCamera()
    }
}
