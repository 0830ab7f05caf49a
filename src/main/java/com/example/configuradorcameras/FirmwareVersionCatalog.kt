/*
 * Keeps a target firmware version for each hardware profile and compares dotted version strings by
 * number to decide whether a version is older or urgent.
 */
package com.example.configuradorcameras

/** Firmware the app expects on each camera model; below `urgentBelow` the update is urgent. */
class FirmwareVersionCatalog(
    private val targets: Map<CameraHardwareProfile, String> = mapOf(
        CameraHardwareProfile.CAMERA_1_0 to "2.5.0",
        CameraHardwareProfile.CAMERA_2_0 to "2.6.1"
    ),
    private val urgentBelow: String = "2.4.0"
) {
    fun targetFor(profile: CameraHardwareProfile): String? = targets[profile]

    fun isUrgent(current: String) = compare(current, urgentBelow) < 0

    fun isOlder(current: String, target: String) = compare(current, target) < 0

    /**
     * Compares part by part, padding the shorter list with zeros and reading non-numeric parts as
     * 0. So "2.4" equals "2.4.0", "2.10" is above "2.9" (10 − 9 = 1), and "2.4-beta" compares like
     * "2.0".
     */
    private fun compare(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
            if (d != 0) return d
        }
        return 0
    }
}
