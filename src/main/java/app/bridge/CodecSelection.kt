package app.bridge

import androidx.media3.common.b_2

object CodecSelection {
    /** The MIME type that a codec may declare in place of the format's own, or null. */
    fun fallbackMimeType(format: b_2): String? = when (format.m) {
        "video/dolby-vision" -> "video/hevc"
        "audio/eac3-joc" -> "audio/eac3"
        else -> null
    }
}
