// Stand-ins for the Flutter Firebase Auth plugin's shrunk classes (not served).
package io.flutter.plugins.firebase.auth

import com.google.firebase.auth.AuthResult

/** A pending sign-in reply: [a] the reply list, [b] the channel reply. */
class u_2(val a: ArrayList<Any?>, val b: Reply) {
    fun interface Reply {
        fun reply(reply: Any?)
    }
}

object N0_2 {
    /** The credential value sent to Flutter for [result]. */
    fun f(result: AuthResult): Map<String, Any?> = mapOf("user" to result.user, "credential" to result.credential)
}
