/*
 * Closes the audio stream, then completes with null; a throwing close leaves the completer unset.
 */
package video

import androidx.concurrent.futures.CallbackToFutureAdapter
import audio.AudioInput

class IndexedAction(
    val index: Int,
    private val input: AudioInput,
    private val completer: CallbackToFutureAdapter.Completer<Any?>
) : Runnable {
    override fun run() {
        input.stream.close()
        completer.set(null)
    }
}
