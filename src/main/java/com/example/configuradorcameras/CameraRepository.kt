/*
 * Connects to the camera over SSH and HTTP. withConnectedExecutor opens a password session, passes
 * a CommandExecutor to the caller's block and always disconnects afterwards. CommandExecutor runs
 * each command on its own exec channel and collects stdout, stderr and the exit status. runAll and
 * read build on that. singleQuote escapes values spliced into shell command lines. httpGet fetches
 * a path from the camera's web server.
 */
package com.example.configuradorcameras

import com.jcraft.jsch.ChannelExec
import com.jcraft.jsch.JSch
import com.jcraft.jsch.Session
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.threeten.bp.format.DateTimeFormatter
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

data class CommandResult(val stdout: String, val stderr: String, val exitStatus: Int) {
    val isSuccess get() = exitStatus == 0
}

/** One SSH session to the camera; each command runs on its own exec channel. */
class CommandExecutor(private val session: Session) {
    /**
     * Stdin is the optional input, and stderr goes to a buffer. The stdout stream is taken before
     * connect so that no output is missed.
     */
    fun execute(command: String, input: ByteArray? = null): CommandResult {
        val channel = session.openChannel("exec") as ChannelExec
        channel.setCommand(command)
        channel.setInputStream(input?.inputStream())
        val err = ByteArrayOutputStream()
        channel.setErrStream(err)
        val out = channel.inputStream
        channel.connect(10_000)
        // Reads stdout until EOF.
        val text = out.readBytes().toString(Charsets.UTF_8)
        // Then waits for the channel to close, so that the exit status belongs to the finished
        // command.
        while (!channel.isClosed) Thread.sleep(10)
        channel.disconnect()
        return CommandResult(text, err.toString("UTF-8"), channel.exitStatus)
    }

    fun writeFile(path: String, content: String, append: Boolean) =
        runAll(listOf("cat ${if (append) ">>" else ">"} ${singleQuote(path)}"), content.toByteArray())

    /** Runs the commands in order (each fed `input`) and stops at the first failure. */
    fun runAll(commands: List<String>, input: ByteArray? = null): Result<Unit> = runCatching {
        // Every command gets the same input. A non-zero exit throws with the command and its
        // stderr, or "status N" when stderr is blank, and the remaining commands do not run.
        commands.forEach { val r = execute(it, input); check(r.isSuccess) { "$it: ${r.stderr.ifBlank { "status ${r.exitStatus}" }}" } }
    }

    /**
     * Returns trimmed stdout only for exit status 0, otherwise null. Callers treat null as "not
     * available".
     */
    fun read(command: String): String? = execute(command).takeIf { it.isSuccess }?.stdout?.trim()
}

/**
 * Each quote becomes '\'' (close, escaped quote, reopen). For example, it's becomes 'it'\''s'.
 */
fun singleQuote(value: String) = "'" + value.replace("'", "'\\''") + "'"

class CameraRepository(
    private val sshPort: Int = System.getProperty("camera.ssh.port", "22").toInt(),
    private val httpPort: Int = System.getProperty("camera.http.port", "80").toInt(),
    private val user: String = System.getProperty("camera.ssh.user", "root"),
    private val password: String = System.getProperty("camera.ssh.password", ""),
    val fallbackIp: String = System.getProperty("camera.fallback.ip", "192.168.1.10")) {
    /**
     * Volatile because the screen's coroutines set it and IO threads read it.
     */
    @Volatile var host: String = "192.168.80.1"

    suspend fun <T> withConnectedExecutor(
        host: String = this.host,
        password: String = this.password,
        block: suspend (CommandExecutor) -> Result<T>
    ): Result<T> = withContext(Dispatchers.IO) {
        // A session that fails to connect within five seconds returns its failure directly, and
        // the block never runs.
        val session = runCatching {
            JSch().getSession(user, host, sshPort).apply {
                setPassword(password)
                setConfig("StrictHostKeyChecking", "no")
                connect(5_000)
            }
        }.getOrElse { return@withContext Result.failure(it) }
        // An exception from the block becomes a failed Result. The session is disconnected in
        // every case.
        try { block(CommandExecutor(session)) } catch (e: Exception) { Result.failure(e) } finally { session.disconnect() }
    }

    /** Fetches a path of the camera's HTTP server, in the form of BuildConfig.CAMERA_API_URL. */
    suspend fun httpGet(path: String): Result<ByteArray> = withContext(Dispatchers.IO) {
        runCatching {
            // The built-in host in the configured URL is replaced with the current host and HTTP
            // port, then the path is appended.
            val url = BuildConfig.CAMERA_API_URL.replace("192.168.80.1", "$host:$httpPort") + path
            val c = URL(url).openConnection() as HttpURLConnection
            c.connectTimeout = 5_000
            // Any status other than 200 fails with "HTTP <code>". The connection is closed even on
            // failure.
            try { check(c.responseCode == 200) { "HTTP ${c.responseCode}" }; c.inputStream.readBytes() } finally { c.disconnect() }
        }
    }

    companion object {
        /**
         * Formats time as year-month-day and 24-hour hours:minutes:seconds.
         */
        val CAMERA_DATE_TIME_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    }
}
