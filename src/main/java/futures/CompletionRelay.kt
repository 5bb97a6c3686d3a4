/*
 * Completion handler that settles a CallbackToFutureAdapter completer from a finished Job: a null
 * cause passes on the value, a cancellation cancels, anything else fails.
 */
package futures

import androidx.concurrent.futures.CallbackToFutureAdapter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job

class CompletionRelay(
    val kind: Int,
    private val completer: CallbackToFutureAdapter.Completer<Any?>,
    private val target: Job
) : (Throwable?) -> Unit {
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun invoke(cause: Throwable?) {
        when (cause) {
            // target must then be a Deferred; getCompleted does not wait.
            null -> completer.set((target as Deferred<*>).getCompleted())
            is CancellationException -> completer.setCancelled()
            else -> completer.setException(cause)
        }
    }
}
