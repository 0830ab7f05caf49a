/*
 * Checks for a newer build of the app and installs it. fetchManifest reads a JSON manifest and
 * resolves the APK link against the manifest's own URL. isNewer compares its versionCode with the
 * running build. downloadAndInstall saves the APK in the cache and passes it to openFile, which
 * opens it through a FileProvider URI.
 */
package com.example.configuradorcameras

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL

data class ApkManifest(val versionCode: Int, val versionName: String, val apkUrl: String)

/** Reads the app's update manifest and hands a downloaded APK to the system installer. */
class ApkUpdateRepository(
    private val context: Context,
    private val manifestUrl: String = System.getProperty("apk.manifest.url", BuildConfig.APK_MANIFEST_URL)
) {
    suspend fun fetchManifest(): Result<ApkManifest> = withContext(Dispatchers.IO) {
        runCatching {
            // The system property "apk.manifest.url", when set, replaces the BuildConfig URL. A
            // missing key or a non-JSON body throws inside runCatching, so it ends up as a failed
            // Result.
            val json = JsonParser.parseString(URL(manifestUrl).readText()).asJsonObject
            // The link is resolved against the manifest URL, so a relative "app.apk" becomes a
            // sibling of the manifest file. An absolute link is kept as it is.
            ApkManifest(json["versionCode"].asInt, json["versionName"].asString, URL(URL(manifestUrl), json["apkUrl"].asString).toString())
        }
    }

    /**
     * Only a strictly higher versionCode counts as newer. An equal code means the app is up to
     * date.
     */
    fun isNewer(manifest: ApkManifest) = manifest.versionCode > BuildConfig.VERSION_CODE

    suspend fun downloadAndInstall(apkUrl: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // Every download overwrites the same cache file, and the whole body is read into
            // memory before it is written.
            val file = File(context.cacheDir, "update.apk")
            file.writeBytes(URL(apkUrl).readBytes())
            openFile(context, file, "application/vnd.android.package-archive")
        }
    }
}

/** Hands a file of the cache to the app that views its type (installer, video player). */
fun openFile(context: Context, file: File, type: String) {
    // The authority must match a FileProvider declared as the package name plus ".fileprovider".
    // The file must also lie under a path that provider exposes.
    val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the viewer. The read grant lets the
    // receiving app open the content URI.
    context.startActivity(
        Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    )
}
