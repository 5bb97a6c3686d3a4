/*
 * Checks, target type by target type, what MultiplexedHandler does with futures, capture
 * callbacks, activity results, mappers, codecs, and Firebase and Flutter callbacks. Tasks used
 * here are already finished and listeners run on the direct executor, so got fills before each
 * assert.
 */
package app.bridge

import androidx.activity.result.ActivityResult
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.common.Format
import audio.AudioInput
import capture.PhotoCapture
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.AuthResult
import com.google.firebase.database.android.*
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.auth.FirebaseAuthCredentialsProvider
import com.google.firebase.firestore.core.Transaction
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.internal.*
import conversion.LongMapper
import core.*
import credentials.*
import io.flutter.embedding.android.KeyboardManager.Responder.OnKeyEventHandledCallback
import io.flutter.plugins.firebase.auth.SignInReply
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import results.MappedResult
import surface.*
import util.Utils
import video.VideoCaptureHost

@RunWith(RobolectricTestRunner::class)
class JobsTest {
    /**
     * Runs each task on the calling thread, so listeners on finished Tasks fire immediately.
     */
    private val direct = Utils.directExecutor()
    /**
     * Callback outputs in call order; JUnit makes a new instance, hence an empty list, per test.
     */
    private val got = mutableListOf<Any?>()

    private fun handler(target: Any, kind: Int = 0) = MultiplexedHandler(target, kind)

    /**
     * getFuture calls attachCompleter synchronously, so whatever the handler does on attach has
     * happened when this returns.
     */
    private fun future(target: Any, kind: Int) = CallbackToFutureAdapter.getFuture(handler(target, kind))

    /** Plays the camera: a completed capture. */
    private fun capture(setup: SessionSetup, tags: TagStore) = setup.captureSetup.captureCallbacks.forEach { it(tags) }

    @Test
    fun deferredValueFailureAndCancellationReachTheFuture() {
        val deferreds = List(3) { CompletableDeferred<Any?>() }
        val futures = deferreds.map { future(it, 1) }
        deferreds[0].complete("value")
        deferreds[1].completeExceptionally(IllegalStateException())
        deferreds[2].cancel()
        assertEquals("value", futures[0].get())
        // Future.get wraps a failure in ExecutionException, so the original is its cause.
        assertTrue(runCatching { futures[1].get() }.exceptionOrNull()?.cause is IllegalStateException)
        // A cancelled deferred is expected to cancel the future, not fail it.
        assertTrue(futures[2].isCancelled)
    }

    @Test
    fun pendingResultAndSurfaceCloseCompleteTheirFutures() {
        val pending = PendingResult()
        val surface = OutputSurface()
        // Both futures are built before set and close, which only reach an attached completer.
        val result = future(pending, 5)
        val closed = future(surface, 6)
        pending.set("frame")
        surface.close()
        assertEquals("frame", result.get())
        assertTrue(closed.isDone)
    }

    @Test
    fun streamUpdateCompletesOnTheTaggedCaptureOrEndsOnCancel() {
        val setup = SessionSetup()
        val update = VideoCaptureHost().streamUpdateFuture(setup)
        // A tag of -1 is expected not to match the completer's hash code, leaving the future
        // pending.
        capture(setup, TagStore(mutableMapOf("androidx.camera.video.VideoCapture.streamUpdate" to -1)))
        assertFalse(update.isDone)
        // The setup's own tags are expected to carry the matching value, so this capture completes
        // the future and removes the callback.
        capture(setup, setup.captureSetup.tags)
        assertTrue(update.isDone && setup.captureSetup.captureCallbacks.isEmpty())
        // Cancelling a fresh future should run the cancel listener, which unregisters that
        // future's callback.
        VideoCaptureHost().streamUpdateFuture(setup).cancel(false)
        assertTrue(setup.captureSetup.captureCallbacks.isEmpty())
    }

    @Test
    fun otherKindClosesTheAudioStreamThenCompletes() {
        // The trailing lambda becomes the stream's AutoCloseable; the stream is expected to close
        // while the future is built.
        val released = future(AudioInput(direct) { got += "closed" }, 0)
        assertEquals(listOf("closed"), got)
        assertTrue(released.isDone)
    }

    @Test
    fun photoIsHandedOnOrDeletedOnCancel() {
        val photo = File.createTempFile("photo", ".jpg")
        val capture = handler(PhotoCapture(photo.path, { got += it }, { got += photo.exists() }))
        // 1 matches neither RESULT_OK (-1) nor RESULT_CANCELED (0), so only the last two codes add
        // entries.
        for (resultCode in listOf(1, -1, 0)) capture.onActivityResult(ActivityResult(resultCode, null))
        // false shows the file was already deleted when onCancelled ran.
        assertEquals(listOf(photo.path, false), got)
    }

    @Test
    fun transformAndApplyMapTheirInput() {
        // transform is expected to run its Long input through the LongMapper, so 7 becomes "#7".
        assertEquals("#7", handler(LongMapper { "#$it" }).transform(7L))
        // apply should return the lambda's own MappedResult, whose value wraps the input in
        // brackets.
        assertEquals("[in]", handler({ input: Any? -> MappedResult("[$input]") }).apply("in").value)
    }

    @Test
    fun codecIsRelevantForItsOwnOrFallbackTypeWhenSupported() {
        fun codec(mime: String, supported: Boolean = true) = object : CodecInfo {
            override val mimeType = mime
            override fun isSupported(format: Format, secure: Boolean) = supported
        }
        val codecs = listOf(codec("video/dolby-vision"), codec("video/hevc"), codec("video/hevc", false), codec("video/avc"))
        // The format's own MIME type matches the first codec and its video/hevc fallback the
        // supported second one, scoring 1; unsupported HEVC and AVC score 0.
        assertEquals(listOf(1, 1, 0, 0), codecs.map { handler(Format.Builder().setSampleMimeType("video/dolby-vision").build()).isRelevant(it) })
    }

    @Test
    fun signInRepliesWithTheCredentialOrTheError() {
        val reply = handler(SignInReply(arrayListOf("earlier")) { got += it })
        // On success the reply list is expected to start with AuthResultParser's map, followed by
        // the earlier entry.
        Tasks.forResult<Any?>(AuthResult("uid", "token")).addOnCompleteListener(direct, reply)
        Tasks.forException<Any?>(IllegalStateException("denied", Exception("offline"))).addOnCompleteListener(direct, reply)
        Tasks.forCanceled<Any?>().addOnCompleteListener(direct, reply)
        assertEquals(listOf(mapOf("user" to "uid", "credential" to "token"), "earlier"), got[0])
        // The error reply matches ErrorMapper.toError: simple class name, message, and the cause's
        // toString.
        assertEquals(listOf("IllegalStateException", "denied", "java.lang.Exception: offline"), got[1])
        // A cancelled task has no exception, so ErrorMapper's "unknown" code is expected.
        assertEquals("unknown", (got[2] as List<*>)[0])
    }

    @Test
    fun eachKindHandsTheProviderToItsTokenProvider() {
        val appCheck = AndroidAppCheckTokenProvider()
        val auth = AndroidAuthTokenProvider()
        val firestore = FirebaseAuthCredentialsProvider()
        handler(appCheck, 19).handle(Provider { 1 })
        handler(auth, 20).handle(Provider { 2 })
        handler(firestore).handle(Provider { 3 })
        assertEquals(listOf(1, 2, 3), listOf(appCheck.tokenProvider, auth.tokenProvider, firestore.tokenProvider))
    }

    @Test
    fun frameworkAnswerReachesTheKeyHandler() {
        handler(OnKeyEventHandledCallback { got += it }).onFrameworkResponse(false)
        assertEquals(listOf(false), got)
    }

    @Test
    fun eachKindHandsTheSuccessToItsCallback() {
        val task = Tasks.forResult<Any?>("ok")
        // Kinds 7, 8 and 9 are expected to deliver the same success to a forwarder, a relay and a
        // callback.
        task.addOnSuccessListener(direct, handler(ResultForwarder { got += "forwarded $it" }, 7))
        task.addOnSuccessListener(direct, handler(ResultRelay { got += "relayed $it" }, 8))
        task.addOnSuccessListener(direct, handler(ResultCallback { got += "called $it" }, 9))
        assertEquals(listOf("forwarded ok", "relayed ok", "called ok"), got)
    }

    @Test
    fun fetchedContainerGivesTheFetchResponse() {
        val response = ConfigFetchHandler.FetchResponse()
        // assertSame: the task must hold the given FetchResponse instance itself.
        assertSame(response, Tasks.forResult<Any?>(ConfigContainer()).onSuccessTask(direct, handler(response)).result)
    }

    @Test
    fun transactionGivesTheResultOrAFirestoreException() {
        val transaction = handler(Transaction())
        assertEquals("doc", Tasks.forResult<Any?>("doc").continueWith(direct, transaction).result)
        val cause = IllegalStateException()
        // A failure is expected as a FirebaseFirestoreException carrying the original cause, as
        // Transaction.resultOf throws.
        val failure = Tasks.forException<Any?>(cause).continueWith(direct, transaction).exception
        assertTrue(failure is FirebaseFirestoreException && failure.cause === cause)
    }
}
