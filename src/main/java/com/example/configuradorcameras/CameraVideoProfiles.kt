package com.example.configuradorcameras

/**
 * Perfis de vídeo aplicados na câmera como sequências de comandos CLI.
 */
object CameraVideoProfiles {

    /**
     * Placa: 25 fps, CBR e GOP=1.
     */
    val plateDetection: List<String> = listOf(
        "cli -s .isp.slowShutter disabled",
        "cli -s .video0.codec h265",
        "cli -s .video0.size 1920x1080",
        "cli -s .video0.fps 25",
        "cli -s .video0.bitrate 4096",
        "cli -s .video0.rcMode cbr",
        "cli -s .video0.gopSize 1",
        "cli -s .video0.gopMode normal",
        "cli -s .video0.minQp 20",
        "cli -s .video0.maxQp 40",
        "cli -s .isp.exposure 2000",
        "cli -s .isp.drc 200",
        "cli -s .isp.nr3d 1",
        "cli -s .nightMode.overrideDrc 200",
        "cli -s .image.luminance 35",
        "cli -s .image.contrast 50",
        "cli -s .image.saturation 20"
    )

    /**
     * Normal: 10 fps, AVBR e bitrate baixo.
     */
    val normal: List<String> = listOf(
        "cli -s .isp.slowShutter disabled",
        "cli -s .video0.codec h265",
        "cli -s .video0.size 1920x1080",
        "cli -s .video0.fps 10",
        "cli -s .video0.bitrate 512",
        "cli -s .video0.rcMode avbr",
        "cli -s .video0.gopSize 2",
        "cli -s .video0.gopMode normal",
        "cli -s .video0.minQp 28",
        "cli -s .video0.maxQp 50",
        "cli -s .isp.exposure 12500",
        "cli -s .isp.drc 300",
        "cli -s .isp.nr3d 1",
        "cli -s .nightMode.overrideDrc 300",
        "cli -s .image.luminance 50",
        "cli -s .image.contrast 50",
        "cli -s .image.saturation 50"
    )
}
