/*
 * Sets the shared flag so the capture callback's compareAndSet can no longer succeed, then
 * unregisters that callback from the session.
 */
package tasks

import core.SessionSetup
import java.util.concurrent.atomic.AtomicBoolean
import video.StreamUpdateCallback

/** Cancellation listener of the stream-update future. */
class IndexedRunnable(
    private val updateComplete: AtomicBoolean,
    private val setup: SessionSetup,
    private val callback: StreamUpdateCallback,
    val index: Int
) : Runnable {
    override fun run() {
        updateComplete.set(true)
        setup.captureSetup.removeCaptureCallback(callback)
    }
}
