/*
 * Zero-argument callback that forwards a dismiss to the view model's update prompt.
 */
package com.example.configuradorcameras

internal class DismissUpdatePromptDialog(
    private val viewModel: CameraConfigViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissUpdatePrompt()
    }
}
