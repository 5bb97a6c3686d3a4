// Stand-ins for firebase-config's fetch handler and config container (not served).
package com.google.firebase.remoteconfig.internal

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class ConfigContainer

class ConfigFetchHandler {
    class FetchResponse

    companion object {
        fun responseTask(response: FetchResponse, container: ConfigContainer): Task<Any?> = Tasks.forResult(response)
    }
}
