// Stand-in for androidx.credentials' Play services provider (not served).
package androidx.credentials.playservices

import credentials.ResultForwarder
import credentials.ResultRelay

class CredentialProviderPlayServicesImpl {
    companion object {
        fun `$r8$lambda$KkkjfkO_ppPgKkxx_IfBnKmqAeg`(forwarder: ResultForwarder, result: Any?) = forwarder.forward(result)

        fun `$r8$lambda$wBiSTxUbOhG0ep8ucfM6ivfiSz8`(relay: ResultRelay, result: Any?) = relay.relay(result)
    }
}
