/*
 * Runs three hand-offs: a future settled through PendingResult, a success listener on an
 * already-finished task, and an OK activity result for a photo.
 */
package app.bridge

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.concurrent.futures.CallbackToFutureAdapter
import capture.PhotoCapture
import com.google.android.gms.tasks.Tasks
import credentials.ResultCallback
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import surface.PendingResult
import util.Utils

/** Hands MultiplexedHandler to the libraries as the app does, and prints what comes back. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val pending = PendingResult()
        val future = CallbackToFutureAdapter.getFuture(MultiplexedHandler(pending, 5))
        // Set only after getFuture attached the completer; earlier, PendingResult would drop it.
        pending.set("frame 1")
        println("future: ${future.get()}")
        Tasks.forResult<Any?>("signed in").addOnSuccessListener(Utils.directExecutor(), MultiplexedHandler(ResultCallback { println("credential: $it") }, 9))
        // RESULT_OK with no Intent: onPhotoTaken should receive photo.jpg.
        MultiplexedHandler(PhotoCapture("photo.jpg", { println("photo: $it") }, {}), 0).onActivityResult(ActivityResult(Activity.RESULT_OK, null))
    }
}
