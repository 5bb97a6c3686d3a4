/*
 * close settles an attached completer with null, and does nothing before attachment.
 */
package surface

import androidx.concurrent.futures.CallbackToFutureAdapter

class OutputSurface {
    var closeCompleter: CallbackToFutureAdapter.Completer<Any?>? = null

    fun close() {
        closeCompleter?.set(null)
    }
}
