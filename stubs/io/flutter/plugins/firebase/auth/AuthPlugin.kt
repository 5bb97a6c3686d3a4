// Stand-ins for the Flutter Firebase Auth plugin's classes (not served).
package io.flutter.plugins.firebase.auth

import com.google.firebase.auth.AuthResult

/** A pending sign-in reply: [wrapped] the reply list, [reply] the channel's reply. */
class SignInReply(val wrapped: ArrayList<Any?>, val reply: Reply) {
    fun interface Reply {
        fun reply(reply: Any?)
    }
}

object AuthResultParser {
    /** The credential value sent to Flutter for [result]. */
    fun parse(result: AuthResult): Map<String, Any?> = mapOf("user" to result.user, "credential" to result.credential)
}
