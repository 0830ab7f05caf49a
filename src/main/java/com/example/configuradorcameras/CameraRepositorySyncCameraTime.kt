/*
 * Sets the camera's clock through a connected executor, then reads it back to verify it. Each step
 * except hwclock throws on failure inside runCatching, so the caller receives a failed Result
 * instead of an exception.
 */
package com.example.configuradorcameras

import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import kotlin.math.abs

internal suspend fun CameraRepository.syncCameraTimeVerifiedBody(
    localDateTime: LocalDateTime
): Result<CameraTimeSyncResult> {
    // Dropping nanoseconds keeps the request at the second resolution of the camera's read-back.
    val requested = localDateTime.withNano(0)
    val requestedFormatted = requested.format(CameraRepository.CAMERA_DATE_TIME_FORMATTER)

    return withConnectedExecutor { executor ->
        runCatching {
            // With the zone forced to GMT0, date -s stores the wall time as given, with no offset
            // applied, and the read-back can be compared to it directly.
            executor.writeFile("/etc/TZ", "GMT0", false)
                .getOrElse { throw IllegalStateException("Falha ao definir /etc/TZ como GMT0.", it) }
            executor.writeFile("/etc/timezone", "", false)
                .getOrElse { throw IllegalStateException("Falha ao limpar /etc/timezone.", it) }

            // The formatted timestamp contains a space, so quoting keeps it as one shell argument.
            val setCommand = "date -s ${singleQuote(requestedFormatted)}"
            val setResult = executor.execute(setCommand)
            if (!setResult.isSuccess) {
                throw IllegalStateException(
                    "Falha ao definir data/hora da câmera: ${setResult.stderr.ifBlank { setResult.stdout.ifBlank { "status ${setResult.exitStatus}" } }}"
                )
            }

            // Writing the hardware clock is best effort; a failure only marks the RTC as not synchronized.
            val hwclockResult = runCatching { executor.execute("hwclock -w") }.getOrNull()
            // An exception (null result) and a non-zero status both count as not synchronized.
            val rtcSynced = hwclockResult?.isSuccess == true

            val readResult = executor.execute("date '+%Y-%m-%d %H:%M:%S'")
            if (!readResult.isSuccess) {
                throw IllegalStateException(
                    "Falha ao verificar data/hora da câmera: ${readResult.stderr.ifBlank { readResult.stdout.ifBlank { "status ${readResult.exitStatus}" } }}"
                )
            }

            val cameraDateRaw = readResult.stdout.trim()
            val cameraDateTime = runCatching {
                // The parse assumes this formatter matches the '+%Y-%m-%d %H:%M:%S' pattern
                // printed by the read command.
                LocalDateTime.parse(cameraDateRaw, CameraRepository.CAMERA_DATE_TIME_FORMATTER)
            }.getOrElse {
                throw IllegalStateException("Resposta inválida ao verificar data/hora da câmera: '$cameraDateRaw'.", it)
            }

            // A positive value means the camera is ahead. For a request of 12:00:00, a reading of
            // 12:00:12 gives 12 and fails, while 11:59:55 gives -5 and passes.
            val differenceSeconds = Duration.between(requested, cameraDateTime).seconds
            // The camera clock may differ from the requested time by at most 10 seconds.
            if (abs(differenceSeconds) > 10L) {
                throw IllegalStateException(
                    "Horário da câmera divergiu do solicitado: solicitado=$requestedFormatted, lido=$cameraDateRaw, diferença=${differenceSeconds}s, tolerância=10s."
                )
            }

            CameraTimeSyncResult(
                requestedLocalDateTime = requested,
                cameraLocalDateTime = cameraDateTime,
                differenceSeconds = differenceSeconds,
                rtcSynchronized = rtcSynced
            )
        }
    }
}
