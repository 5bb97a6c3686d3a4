// Stand-ins for firebase-database's token providers (not served).
package com.google.firebase.database.android

import com.google.firebase.inject.Provider

class AndroidAppCheckTokenProvider {
    var tokenProvider: Any? = null

    companion object {
        fun onAvailable(target: AndroidAppCheckTokenProvider, provider: Provider<Any?>) {
            target.tokenProvider = provider.get()
        }
    }
}

class AndroidAuthTokenProvider {
    var tokenProvider: Any? = null

    companion object {
        fun onAvailable(target: AndroidAuthTokenProvider, provider: Provider<Any?>) {
            target.tokenProvider = provider.get()
        }
    }
}
