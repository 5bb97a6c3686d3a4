/*
 * Starts a local HTTP server on a free port and checks how MultiplexedHandler posts a BatchRequest
 * through UploadBackend: method, headers, gzip body, and the resulting TransportResponse.
 */
package app.bridge

import backend.UploadBackend
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import core.TransportResponse
import holders.ValueHolder
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import transport.BatchRequest

/** The log server: its delay is the length of the JSON it received, a string where not gzipped. */
@RunWith(RobolectricTestRunner::class)
class UploadTest {
    /**
     * Port 0 makes the system pick a free port, read back by send.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private lateinit var request: HttpExchange
    private var body = ""

    init {
        server.createContext("/") { exchange ->
            request = exchange
            // Bodies are decoded as gzip on every path.
            body = GZIPInputStream(exchange.requestBody).reader().readText()
            val gzip = exchange.requestURI.path == "/gzip"
            // A numeric path sets the status; /gzip and /plain fall back to 200.
            val status = exchange.requestURI.path.drop(1).toIntOrNull() ?: 200
            exchange.responseHeaders.add("Location", "http://127.0.0.1/next")
            if (gzip) exchange.responseHeaders.add("Content-Encoding", "gzip")
            // 0 announces a chunked body; -1 means no body at all.
            exchange.sendResponseHeaders(status, if (status == 200) 0 else -1)
            // The wait is the body's length, quoted on plain replies so a string must parse;
            // {"events":[1]} gives 14.
            val delay = if (gzip) "${body.length}" else "\"${body.length}\""
            if (status == 200) (if (gzip) GZIPOutputStream(exchange.responseBody) else exchange.responseBody).use {
                // The leading "a" field has to be skipped before the wait is found.
                it.write("""{"a":[1],"nextRequestWaitMillis":$delay}""".toByteArray())
            }
            exchange.close()
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    private fun send(path: String, key: String? = null, events: List<Any?> = listOf(1), port: Int = server.address.port) =
        MultiplexedHandler(UploadBackend(5000), 0).sendRequest(ValueHolder(URL("http://127.0.0.1:$port$path"), BatchRequest(events), key))

    @Test
    fun batchIsPostedAsGzipJsonAndTheDelayComesBack() {
        val response = send("/gzip", "key", listOf(mapOf("id" to 1), mapOf("id" to 2)))
        assertEquals("""{"events":[{"id":1},{"id":2}]}""", body)
        // A 200 reply is expected to ignore Location.
        assertEquals(TransportResponse(200, null, body.length.toLong()), response)
        assertEquals("POST", request.requestMethod)
        assertEquals(
            listOf("datatransport/3.1.9 android/", "gzip", "application/json", "gzip", "key"),
            listOf("User-Agent", "Content-Encoding", "Content-Type", "Accept-Encoding", "X-Goog-Api-Key").map { request.requestHeaders.getFirst(it) })
    }

    @Test
    fun plainAnswerRedirectAndOtherStatusWithoutKey() {
        // Without a key no X-Goog-Api-Key header is expected.
        assertEquals(TransportResponse(200, null, """{"events":[1]}""".length.toLong()), send("/plain"))
        assertNull(request.requestHeaders.getFirst("X-Goog-Api-Key"))
        // No body comes with non-200 replies, so the delay is expected as 0.
        assertEquals(TransportResponse(302, URL("http://127.0.0.1/next"), 0), send("/302"))
        assertEquals(TransportResponse(503, null, 0), send("/503"))
    }

    @Test
    fun closedPortGives500AndUnencodableEventGives400() {
        // Closing the ServerSocket frees a port nobody listens on; the failed connection is
        // expected as 500.
        assertEquals(500, send("/gzip", port = ServerSocket(0).use { it.localPort }).code)
        // A bare Any has no registered encoder, so encoding is expected to fail as 400.
        assertEquals(400, send("/gzip", events = listOf(Any())).code)
    }
}
