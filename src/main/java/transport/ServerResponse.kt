/*
 * Reads the wait before the next request from the log server's JSON reply, closing the reader
 * either way.
 */
package transport

import android.util.JsonReader
import java.io.IOException
import java.io.Reader

class ServerResponse(val delayMillis: Long) {
    companion object {
        /** Reads "nextRequestWaitMillis", a number that may also come as a string. */
        @Throws(IOException::class)
        fun parse(reader: Reader): ServerResponse {
            JsonReader(reader).use { json ->
                json.beginObject()
                while (json.hasNext()) {
                    // Stops at the first matching key; Android's nextLong also parses a numeric
                    // string.
                    if (json.nextName() == "nextRequestWaitMillis") return ServerResponse(json.nextLong())
                    json.skipValue()
                }
            }
            throw IOException("Response is missing nextRequestWaitMillis")
        }
    }
}
