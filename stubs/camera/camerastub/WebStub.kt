// Stand-in of two web hosts (not a defect of the app): the Pushover API and the app's update host
// (APK manifest + APK file), as one local HTTP server on 127.0.0.1. `publish()` points the settings at it.
package camerastub

class WebStub(var versionCode: Int = 31600) {
    var failPushover = false
    val pushes = mutableListOf<String>()
    val apk = "PK-stand-in-apk".toByteArray()
    val http = httpStub { path, body ->
        when (path) {
            "/1/messages.json" -> if (failPushover) 500 to ByteArray(0) else { pushes += body.decodeToString(); 200 to "{\"status\":1}".toByteArray() }
            "/update/app-manifest.json" -> 200 to "{\"versionCode\":$versionCode,\"versionName\":\"3.16.0\",\"apkUrl\":\"app.apk\"}".toByteArray()
            "/update/app.apk" -> 200 to apk
            else -> 404 to ByteArray(0)
        }
    }
    val url get() = "http://127.0.0.1:${http.address.port}/"

    fun publish() = apply {
        System.setProperty("pushover.url", url)
        System.setProperty("apk.manifest.url", url + "update/app-manifest.json")
    }

    fun stop() = http.stop(0)
}
