// Stand-in for androidx.credentials' Play services provider (not served).
package androidx.credentials.playservices

import credentials.ResultForwarder
import credentials.ResultRelay

class CredentialProviderPlayServicesImpl {
    companion object {
        fun forwardSuccess(forwarder: ResultForwarder, result: Any?) = forwarder.forward(result)

        fun relaySuccess(relay: ResultRelay, result: Any?) = relay.relay(result)
    }
}
