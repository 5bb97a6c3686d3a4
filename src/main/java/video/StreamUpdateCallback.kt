/*
 * Completes the stream-update future on the first capture whose tag equals the completer's hash
 * code, then unregisters itself.
 */
package video

import androidx.concurrent.futures.CallbackToFutureAdapter
import core.SessionSetup
import core.TagStore
import java.util.concurrent.atomic.AtomicBoolean

/** Called by the camera for each completed capture, with that capture's tags. */
class StreamUpdateCallback(
    private val updateComplete: AtomicBoolean,
    private val completer: CallbackToFutureAdapter.Completer<Any?>,
    private val setup: SessionSetup
) : (TagStore) -> Unit {
    override fun invoke(tags: TagStore) {
        // compareAndSet lets completion run at most once, and never once the flag is already true.
        if (tags.values["androidx.camera.video.VideoCapture.streamUpdate"] == completer.hashCode() &&
            updateComplete.compareAndSet(false, true)) {
            completer.set(null)
            setup.captureSetup.removeCaptureCallback(this)
        }
    }
}
