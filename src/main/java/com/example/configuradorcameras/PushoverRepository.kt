package com.example.configuradorcameras

import com.example.configuradorcameras.models.NotificationEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Sends installation notices to Pushover; a notice that can't be sent is kept in the notifications table. */
class PushoverRepository(
    private val dao: NotificationDao,
    private val baseUrl: String = System.getProperty("pushover.url", BuildConfig.PUSHOVER_API_URL),
    private val token: String = System.getProperty("pushover.token", ""),
    private val user: String = System.getProperty("pushover.user", "")
) {
    /** Posts the notice; on failure it is stored and the failure returned. */
    suspend fun send(notification: NotificationEntity): Result<Unit> =
        post(notification).onFailure { dao.insert(notification) }

    /** Sends every stored notice, removing each one that went out. */
    suspend fun sendStored() = dao.getAll().forEach { n -> if (post(n).isSuccess) dao.delete(n) }

    suspend fun storedCount(): Int = dao.count()

    /**
     * Runs on IO because HttpURLConnection blocks; any exception, a non-200 reply included,
     * becomes a failure Result.
     */
    private suspend fun post(n: NotificationEntity): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // Each value is URL-encoded, so an & or = in a title or message does not split the
            // form body.
            val body = listOf("token" to token, "user" to user, "title" to n.title, "message" to n.message)
                .joinToString("&") { (k, v) -> "$k=" + URLEncoder.encode(v, "UTF-8") }
            // Trailing slashes are trimmed so a base ending in '/' still gives a single slash
            // before 1/messages.json.
            val c = URL(baseUrl.trimEnd('/') + "/1/messages.json").openConnection() as HttpURLConnection
            // Only connecting is bounded to 5 s; no read timeout is set.
            c.connectTimeout = 5_000
            c.requestMethod = "POST"
            c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
            // Any reply but 200 is a failure, so send stores the notice; the connection is closed
            // either way.
            try { check(c.responseCode == 200) { "Pushover HTTP ${c.responseCode}" } } finally { c.disconnect() }
        }
    }
}
