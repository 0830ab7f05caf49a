// Stand-in of the camera (a device, not a defect of the app): an SSH server (Apache MINA sshd) and the camera's
// HTTP still image on 127.0.0.1, keeping one camera's state and answering the commands the app sends.
// `publish()` points the app's settings (system properties) at it; a run starts one per test.
package camerastub

import com.sun.net.httpserver.HttpServer
import org.apache.sshd.server.Environment
import org.apache.sshd.server.ExitCallback
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.channel.ChannelSession
import org.apache.sshd.server.command.Command
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import javax.imageio.ImageIO
import kotlin.concurrent.thread

class CameraStub(wlandev: String = "atbm603x-t31-generic", firmware: String = "2.6.1") {
    val defaults = mapOf(".osd.enabled" to "true", ".records.enabled" to "true", ".nightMode.lightMonitor" to "false") +
        com.example.configuradorcameras.CameraVideoProfiles.normal.map { it.split(" ") }.associate { it[2] to it[3] }
    val cli = defaults.toMutableMap()
    val files = mutableMapOf("/etc/fw_version" to firmware, "/etc/TZ" to "<-03>3")
    val env = mutableMapOf("wlandev" to wlandev, "ipaddr" to "192.168.80.1", "wifi_timeout" to "600", "wlanssid" to "FTR-0001")
    val records = mutableMapOf("0800.mp4" to ByteArray(3000) { 1 }, "0900.mp4" to ByteArray(2000) { 2 })
    val log = mutableListOf<String>()
    var clockOffset: Duration = Duration.ofDays(-1)
    var clockStuck = false
    var password = "camera"
    var adminPassword: String? = null
    var updateVersion = "2.6.1"
    var downLogins = 0
    val image: ByteArray = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
    private val fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    val ssh: SshServer = SshServer.setUpDefaultServer().apply {
        host = "127.0.0.1"
        port = 0
        keyPairProvider = SimpleGeneratorHostKeyProvider()
        setPasswordAuthenticator { u, p, _ -> if (downLogins > 0) { downLogins--; false } else u == "root" && (p == password || p == adminPassword) }
        setCommandFactory { _, line -> Cmd(line) }
        start()
    }
    val http = httpStub { path, _ -> if (path == "/image.jpg") 200 to image else 404 to ByteArray(0) }

    fun publish() = apply {
        System.setProperty("camera.ssh.port", ssh.port.toString())
        System.setProperty("camera.http.port", http.address.port.toString())
        System.setProperty("camera.ssh.password", password)
    }

    fun stop() { ssh.stop(true); http.stop(0) }

    class R(val code: Int, val out: String = "", val err: String = "")

    @Synchronized fun exec(line: String, input: InputStream): R {
        log += line
        var r = R(0)
        /**
         * As in sh, the first non-zero code stops the remaining parts. Unlike sh, only the exact
         * text " && " separates parts, so ";", "||", pipes and "&&" without spaces are not
         * understood.
         */
        for (part in line.split(" && ")) { r = one(split(part), input); if (r.code != 0) break }
        return r
    }

    private fun now() = LocalDateTime.now(ZoneOffset.UTC).plus(clockOffset).withNano(0)

    private fun one(a: List<String>, input: InputStream): R = when {
        a[0] == "cli" && a[1] == "-g" -> cli[a[2]]?.let { R(0, "$it\n") } ?: R(1, err = "key ${a[2]} not found\n")
        a[0] == "cli" && a[1] == "-s" -> { cli[a[2]] = a[3]; R(0) }
        a[0] == "fw_printenv" -> env[a[2]]?.let { R(0, "$it\n") } ?: R(1, err = "## Error: \"${a[2]}\" not defined\n")
        a[0] == "fw_setenv" -> { env[a[1]] = a[2]; R(0) }
        // Any three-word cat is taken as "cat > file" or "cat >> file" reading stdin, whatever its
        // second word. A real cat given "a b" would print both files.
        a[0] == "cat" && a.size == 3 -> { val t = input.readBytes().decodeToString(); files[a[2]] = (if (a[1] == ">>") files[a[2]].orEmpty() else "") + t; R(0) }
        a[0] == "cat" -> files[a[1]]?.let { R(0, it) } ?: R(1, err = "cat: can't open '${a[1]}': No such file or directory\n")
        a[0] == "date" && a.getOrNull(1) == "-s" -> {
            if (!clockStuck) clockOffset = Duration.between(LocalDateTime.now(ZoneOffset.UTC), LocalDateTime.parse(a[2], fmt))
            R(0, "${now()}\n")
        }
        a[0] == "date" -> R(0, now().format(fmt) + "\n")
        a[0] == "hwclock" || a[0] == "reboot" || a[0] == "umount" || a[0] == "mount" -> R(0)
        a == listOf("sysupgrade", "-n") -> { cli.clear(); cli.putAll(defaults); R(0) }
        a[0] == "sysupgrade" -> { files["/etc/fw_version"] = updateVersion; downLogins = 2; R(0) }
        // Ignores its arguments and lists only the records map, unlike ls, which lists the
        // directory it is given.
        a[0] == "ls" -> R(0, records.keys.sorted().joinToString("") { "$it\n" })
        a[0] == "df" -> R(0, "Filesystem 1M-blocks Used Available Use% Mounted on\n/dev/mmcblk0p1 30436 ${records.values.sumOf { it.size } / 1000} 30000 1% /mnt/mmcblk0p1\n")
        a[0] == "base64" -> records[a[1].substringAfterLast('/')]?.let { R(0, Base64.getMimeEncoder().encodeToString(it)) } ?: R(1, err = "base64: ${a[1]}: No such file\n")
        a[0] == "mkfs.vfat" -> { records.clear(); R(0) }
        else -> R(127, err = "sh: ${a[0]}: not found\n")
    }

    /** Splits a shell line into words, honouring single quotes and backslash escapes. */
    private fun split(line: String): List<String> {
        val words = mutableListOf<String>()
        val cur = StringBuilder()
        var quoted = false
        var word = false
        var i = 0
        // Only a space separates words, and double quotes stay as ordinary characters. In sh, tabs
        // also separate words and double quotes group them.
        while (i < line.length) {
            val c = line[i++]
            when {
                c == '\'' -> { quoted = !quoted; word = true }
                c == '\\' && !quoted && i < line.length -> { cur.append(line[i++]); word = true }
                c == ' ' && !quoted -> { if (word) words += cur.toString(); cur.clear(); word = false }
                else -> { cur.append(c); word = true }
            }
        }
        if (word) words += cur.toString()
        return words
    }

    private inner class Cmd(val line: String) : Command {
        lateinit var input: InputStream
        lateinit var out: OutputStream
        lateinit var err: OutputStream
        lateinit var exit: ExitCallback
        override fun setInputStream(i: InputStream) { input = i }
        override fun setOutputStream(o: OutputStream) { out = o }
        override fun setErrorStream(e: OutputStream) { err = e }
        override fun setExitCallback(c: ExitCallback) { exit = c }
        override fun destroy(channel: ChannelSession) {}
        override fun start(channel: ChannelSession, env: Environment) {
            thread {
                val r = exec(line, input)
                out.write(r.out.toByteArray()); out.flush()
                err.write(r.err.toByteArray()); err.flush()
                exit.onExit(r.code)
            }
        }
    }
}

/** A local HTTP server on 127.0.0.1 answering every path with `handle(path, body)`. */
fun httpStub(handle: (String, ByteArray) -> Pair<Int, ByteArray>): HttpServer =
    HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val (code, bytes) = handle(ex.requestURI.path, ex.requestBody.readBytes())
            ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        start()
    }
