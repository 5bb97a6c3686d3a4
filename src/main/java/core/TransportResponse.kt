/*
 * A status code, optional redirect URL and delay in milliseconds, compared by value.
 */
package core

import java.net.URL

data class TransportResponse(val code: Int, val redirect: URL?, val delayMillis: Long)
