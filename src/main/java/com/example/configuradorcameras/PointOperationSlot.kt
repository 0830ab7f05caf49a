/*
 * Identifies which camera slot an operation targets. Slots 1, 2 and backup are shared instances;
 * other camera numbers get generated ones. fromId maps a stored id back to a slot.
 */
package com.example.configuradorcameras

internal data class PointOperationSlot(
    val id: String,
    val label: String
) {
    companion object {
        val Primary = PointOperationSlot(id = "primary", label = "Câmera 1")
        val Complementary = PointOperationSlot(id = "complementary", label = "Câmera 2")
        val Backup = PointOperationSlot(id = "backup", label = "Backup")

        /**
         * Any number other than 1 or 2, including 0 or negatives, builds a new slot; for example,
         * 7 gives id camera_7 and label Câmera 7.
         */
        fun camera(number: Int): PointOperationSlot {
            return when (number) {
                1 -> Primary
                2 -> Complementary
                else -> PointOperationSlot(
                    id = "camera_$number",
                    label = "Câmera $number"
                )
            }
        }

        fun fromId(id: String?): PointOperationSlot {
            return when (id) {
                Primary.id -> Primary
                Complementary.id -> Complementary
                Backup.id -> Backup
                else -> {
                    val cameraNumber = id?.removePrefix("camera_")?.toIntOrNull()
                    // The id must equal the rebuilt string, so "camera_05" yields Primary. Null,
                    // unknown ids and numbers outside 3..100 also yield Primary, and "camera_2"
                    // gives Primary rather than Complementary.
                    if (cameraNumber != null && id.startsWith("camera_") && cameraNumber in 3..100 && id == "camera_$cameraNumber") {
                        camera(cameraNumber)
                    } else {
                        Primary
                    }
                }
            }
        }
    }
}
