/*
 * A codec's MIME type and whether it supports a given format.
 */
package app.bridge

import androidx.media3.common.Format

interface CodecInfo {
    val mimeType: String

    fun isSupported(format: Format, secure: Boolean): Boolean
}
