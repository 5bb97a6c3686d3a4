package app.bridge

import androidx.media3.common.Format

object CodecSelection {
    /** The MIME type that a codec may declare in place of the format's own, or null. */
    fun fallbackMimeType(format: Format): String? = when (format.sampleMimeType) {
        "video/dolby-vision" -> "video/hevc"
        "audio/eac3-joc" -> "audio/eac3"
        else -> null
    }
}
