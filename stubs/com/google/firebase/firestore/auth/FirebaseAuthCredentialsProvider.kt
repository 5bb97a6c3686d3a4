// Stand-in for firebase-firestore's credentials provider (not served).
package com.google.firebase.firestore.auth

import com.google.firebase.inject.Provider

class FirebaseAuthCredentialsProvider {
    var tokenProvider: Any? = null

    companion object {
        fun onAvailable(target: FirebaseAuthCredentialsProvider, provider: Provider<Any?>) {
            target.tokenProvider = provider.get()
        }
    }
}
