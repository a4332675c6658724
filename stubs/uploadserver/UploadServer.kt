// Stand-in for the upload server: takes an upload's parts (PUT with Content-Range) on the loopback and puts the file together.
package uploadserver

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.util.BitSet

/** Listens on the loopback, on the port of the setting `uploadserver.port` (0, the default, takes a free one). */
class UploadServer(port: Int = Integer.getInteger("uploadserver.port", 0)) : AutoCloseable {
    /** A file put together from parts, each PUT to its path. */
    class Upload(size: Int) {
        val bytes = ByteArray(size)
        val got = BitSet(size)
        var parts = 0
        var type: String? = null
    }

    private val uploads = HashMap<String, Upload>()
    private val loopback = InetAddress.getLoopbackAddress()
    private val server = HttpServer.create(InetSocketAddress(loopback, port), 0)

    /** The server's base URL; an upload's URL adds its path. */
    val url: String = URI("http", null, loopback.hostAddress, server.address.port, null, null, null).toString()

    init {
        server.createContext("/") { exchange ->
            val range = Regex("bytes (\\d+)-(\\d+)/(\\d+)").matchEntire(exchange.requestHeaders.getFirst("Content-Range") ?: "")
            val body = exchange.requestBody.readBytes()
            val code = if (exchange.requestMethod != "PUT" || range == null) 400 else synchronized(uploads) {
                val (first, last, size) = range.destructured.toList().map { it.toInt() }
                val upload = uploads.getOrPut(exchange.requestURI.path) { Upload(size) }
                if (size != upload.bytes.size || last >= size || last - first + 1 != body.size) 416 else {
                    body.copyInto(upload.bytes, first)
                    upload.got.set(first, last + 1)
                    upload.parts++
                    upload.type = exchange.requestHeaders.getFirst("Content-Type")
                    200
                }
            }
            exchange.sendResponseHeaders(code, -1)
            exchange.close()
        }
        server.start()
    }

    /** The upload at [path] once all its bytes have come, else null. */
    fun file(path: String): Upload? =
        synchronized(uploads) { uploads[path]?.takeIf { it.got.cardinality() == it.bytes.size } }

    override fun close() = server.stop(0)
}
