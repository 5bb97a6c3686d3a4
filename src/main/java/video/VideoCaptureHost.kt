/*
 * Builds a stream-update ListenableFuture, handing the completer, this host and the session setup
 * to MultiplexedHandler.
 */
package video

import androidx.concurrent.futures.CallbackToFutureAdapter
import app.bridge.MultiplexedHandler
import com.google.common.util.concurrent.ListenableFuture
import core.SessionSetup

class VideoCaptureHost {
    fun streamUpdateFuture(setup: SessionSetup): ListenableFuture<Any?> =
        CallbackToFutureAdapter.getFuture(MultiplexedHandler(this, setup))
}
