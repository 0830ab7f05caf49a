/*
 * Reads and writes the plate-mode flag only through the injected callbacks, so storage depends
 * entirely on the caller. PREFERENCE_KEY is exposed for that caller.
 */
package com.example.configuradorcameras

class PlateModePreferenceRepository(
    private val readEnabled: () -> Boolean,
    private val writeEnabled: (Boolean) -> Unit
) {
    fun isEnabled(): Boolean = readEnabled()

    fun setEnabled(enabled: Boolean) {
        writeEnabled(enabled)
    }

    companion object {
        const val PREFERENCE_KEY = "plate_mode_enabled"
    }
}
