package app.bridge

import androidx.media3.common.b_2

interface CodecInfo {
    val mimeType: String

    fun isSupported(format: b_2, secure: Boolean): Boolean
}
