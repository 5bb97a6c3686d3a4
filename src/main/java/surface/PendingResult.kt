/*
 * set passes a value to an attached completer, ignored before attachment.
 */
package surface

import androidx.concurrent.futures.CallbackToFutureAdapter

class PendingResult {
    var completer: CallbackToFutureAdapter.Completer<Any?>? = null

    fun set(value: Any?) {
        completer?.set(value)
    }
}
