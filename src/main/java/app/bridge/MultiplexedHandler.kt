/*
 * Adapts one object to many callback interfaces from camera, media, transport, Firebase,
 * credential and Flutter code, passing each call on to the captured target. Interface methods
 * shared by several call sites branch on kind and cast target to the type that kind implies, so a
 * handler must be built with a kind that matches its target or the cast throws ClassCastException.
 * The other methods ignore kind and cast target to one fixed type. sendRequest does its work
 * directly: it posts a gzip JSON batch over HTTP and turns the outcome into a TransportResponse.
 */
package app.bridge

import android.app.Activity
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import androidx.media3.common.Format
import audio.AudioInput
import backend.UploadBackend
import capture.PhotoCapture
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.database.android.AndroidAppCheckTokenProvider
import com.google.firebase.database.android.AndroidAuthTokenProvider
import com.google.firebase.encoders.EncodingException
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.auth.FirebaseAuthCredentialsProvider
import com.google.firebase.firestore.core.Transaction
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import conversion.LongMapper
import core.SessionSetup
import core.TagStore
import core.TransportResponse
import credentials.ResultCallback
import credentials.ResultForwarder
import credentials.ResultRelay
import errors.ErrorMapper
import filters.Filter
import futures.CompletionRelay
import holders.ValueHolder
import io.flutter.embedding.android.KeyboardManager
import io.flutter.embedding.engine.systemchannels.KeyEventChannel
import io.flutter.plugins.firebase.auth.AuthResultParser
import io.flutter.plugins.firebase.auth.SignInReply
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.Job
import replies.ReplyLists
import results.MappedResult
import surface.OutputSurface
import surface.PendingResult
import tasks.IndexedRunnable
import transforms.Transformer
import transport.BatchRequest
import transport.ServerResponse
import util.Utils
import video.IndexedAction
import video.StreamUpdateCallback
import video.VideoCaptureHost

/**
 * Shared callback object: [kind] selects the behaviour where one interface
 * method serves several call sites, and [target] is the captured receiver.
 */
class MultiplexedHandler(
    val target: Any,
    val kind: Int
) : TransportBackend,
    CallbackToFutureAdapter.Resolver<Any?>,
    ActivityResultCallback<ActivityResult>,
    OnSuccessListener<Any?>,
    Filter,
    Deferred.DeferredHandler<Any?>,
    Continuation<Any?, Any?>,
    SuccessContinuation<Any?, Any?>,
    Transformer,
    KeyEventChannel.EventResponseHandler,
    OnCompleteListener<Any?> {

    /**
     * Builds the kind 17 handler used by the stream-update branch of attachCompleter; owner is not
     * stored.
     */
    constructor(owner: VideoCaptureHost, target: SessionSetup) : this(target, 17)

    /**
     * Returns a label describing the future, and in each branch hands the completer to the target
     * by storing it, relaying it or posting it to an executor.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        when (kind) {
            1 -> {
                // The Deferred is used through its Job interface, so invokeOnCompletion runs the
                // relay, which gets both the completer and the Deferred, once the coroutine
                // finishes.
                val target: Job = target as kotlinx.coroutines.Deferred<*>
                target.invokeOnCompletion(CompletionRelay(1, completer, target))
                return "Deferred.asListenableFuture"
            }
            5 -> {
                val target = target as PendingResult
                target.completer = completer
                return "SettableFuture hashCode: ${target.hashCode()}"
            }
            6 -> {
                (target as OutputSurface).closeCompleter = completer
                return "SurfaceOutputImpl close future complete"
            }
            17 -> {
                val target = target as SessionSetup
                // The hash is stored in the capture setup's tag store under the stream-update key,
                // and the returned label pairs that key with the same hash in hex; for example,
                // hash 255 yields the key followed by [0xff].
                val hashCode = completer.hashCode()
                (target.captureSetup.tags as TagStore).values.put("androidx.camera.video.VideoCapture.streamUpdate", hashCode)
                // One flag is shared by the capture callback and the cancellation runnable, so
                // both read and set the same state.
                val updateComplete = AtomicBoolean(false)
                val callback = StreamUpdateCallback(updateComplete, completer, target)
                // The cancellation listener is registered before the capture callback is added to
                // the setup.
                completer.addCancellationListener(IndexedRunnable(updateComplete, target, callback, 18), Utils.directExecutor())
                target.captureSetup.addCaptureCallback(callback)
                return String.format("%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate", completer.hashCode())
            }
            else -> {
                val target = target as AudioInput
                // The release action runs on the audio input's own executor, not on the caller's
                // thread, and it is given both the target and the completer.
                target.executor.execute(IndexedAction(22, target, completer))
                return "AudioSource-release"
            }
        }
    }

    /**
     * Only RESULT_OK and RESULT_CANCELED are handled; any other result code leaves both callbacks
     * uncalled and the photo file in place.
     */
    override fun onActivityResult(result: ActivityResult) {
        val target = target as PhotoCapture
        when (result.resultCode) {
            Activity.RESULT_OK -> (target.onPhotoTaken as (String) -> Any?).invoke(target.photoFilePath)
            Activity.RESULT_CANCELED -> {
                // The file is deleted before onCancelled runs. The boolean result of delete is
                // ignored, so a missing file does not stop the callback.
                File(target.photoFilePath).delete()
                (target.onCancelled as () -> Any?).invoke()
            }
        }
    }

    override fun transform(journal: Any?): Any {
        // The argument is cast to Long, so a null or non-Long journal throws before the mapper is
        // called.
        return (target as LongMapper).map(journal as Long)
    }

    override fun isRelevant(other: Any?): Int {
        val target = target as Format
        val codecInfo = other as CodecInfo
        val mimeType = codecInfo.mimeType
        // Returns 1 when the codec's MIME type equals the format's sample MIME type or its
        // fallback and isSupported(target, false) is true. Otherwise it returns 0; for example, a
        // matching type with isSupported false gives 0.
        return if ((mimeType.equals(target.sampleMimeType) || mimeType.equals(CodecSelection.fallbackMimeType(target))) &&
            codecInfo.isSupported(target, false)) 1 else 0
    }

    /**
     * Reads the URL from first, the batch to encode from second and an optional API key from
     * third. Exceptions thrown while reading the status, headers or response body are not caught
     * here and propagate as IOException.
     */
    @Throws(IOException::class)
    fun sendRequest(request: ValueHolder): TransportResponse {
        val target = target as UploadBackend
        val url = request.first as URL
        val tag = Utils.logTag("CctTransportBackend")
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url))
        }
        val httpURLConnection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend.
        httpURLConnection.connectTimeout = 30000
        httpURLConnection.readTimeout = target.readTimeout
        httpURLConnection.doOutput = true
        // Redirects are not followed automatically; a 301, 302 or 307 is returned to the caller
        // with its Location URL instead.
        httpURLConnection.instanceFollowRedirects = false
        httpURLConnection.requestMethod = "POST"
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/")
        // The body is gzip-compressed JSON to match the GZIPOutputStream below, and gzip responses
        // are accepted.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip")
        httpURLConnection.setRequestProperty("Content-Type", "application/json")
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = request.third as String?
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        // Only failures while writing the request body are mapped to error responses.
        try {
            // Closing the gzip stream writes its trailer before the connection's output stream
            // closes, so the whole body is sent before responseCode is read.
            httpURLConnection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gZIPOutputStream ->
                    target.encoder.encode(request.second as BatchRequest, BufferedWriter(OutputStreamWriter(gZIPOutputStream)))
                }
            }
        } catch (e: UnknownHostException) {
            Utils.logError(e, "CctTransportBackend", "Couldn't open connection, returning with 500")
            return TransportResponse(500, null, 0L)
        } catch (e: ConnectException) {
            Utils.logError(e, "CctTransportBackend", "Couldn't open connection, returning with 500")
            return TransportResponse(500, null, 0L)
        } catch (e: EncodingException) {
            Utils.logError(e, "CctTransportBackend", "Couldn't encode request, returning with 400")
            return TransportResponse(400, null, 0L)
        } catch (e: IOException) {
            Utils.logError(e, "CctTransportBackend", "Couldn't encode request, returning with 400")
            return TransportResponse(400, null, 0L)
        }
        val responseCode = httpURLConnection.responseCode
        val statusTag = Utils.logTag("CctTransportBackend")
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode))
        }
        Utils.logDebug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"))
        Utils.logDebug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"))
        // For example, 200 parses the delay from the body, 404 gives (404, null, 0), and 301, 302
        // or 307 skip this block and return the Location URL. Other 3xx codes, such as 308, are
        // returned like errors with a null URL.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return TransportResponse(responseCode, null, 0L)
            }
            httpURLConnection.inputStream.use { inputStream ->
                val inputStream2 = if ("gzip" == httpURLConnection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(inputStream)
                } else { inputStream }
                inputStream2.use { inputStream3 ->
                    val delayMillis = ServerResponse.parse(BufferedReader(InputStreamReader(inputStream3))).delayMillis
                    return TransportResponse(responseCode, null, delayMillis)
                }
            }
        }
        val headerField = httpURLConnection.getHeaderField("Location")
        return TransportResponse(responseCode, URL(headerField), 0L)
    }

    /**
     * Kinds 19 and 20 select the two database token providers; any other kind treats target as the
     * Firestore credentials provider.
     */
    override fun handle(provider: Provider<Any?>) {
        when (kind) {
            19 -> AndroidAppCheckTokenProvider.onAvailable(target as AndroidAppCheckTokenProvider, provider)
            20 -> AndroidAuthTokenProvider.onAvailable(target as AndroidAuthTokenProvider, provider)
            else -> FirebaseAuthCredentialsProvider.onAvailable(target as FirebaseAuthCredentialsProvider, provider)
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val target = target as SignInReply
        if (task.isSuccessful) {
            // The credential is inserted at index 0 of the target's wrapped list, and that same
            // list, changed in place, is sent as the reply.
            val credential = AuthResultParser.parse(task.result as AuthResult)
            val arrayList = target.wrapped
            arrayList.add(0, credential)
            target.reply.reply(arrayList)
        } else {
            // On failure, the task's exception is mapped to an error, wrapped as a reply list and
            // sent through the same reply.
            val exception = task.exception
            val flutterError = ErrorMapper.toError(exception)
            val errorList = ReplyLists.wrapError(flutterError)
            target.reply.reply(errorList)
        }
    }

    /**
     * Forwards the framework's handled flag unchanged to the captured key event callback.
     */
    override fun onFrameworkResponse(isEventHandled: Boolean) {
        (target as KeyboardManager.Responder.OnKeyEventHandledCallback).onKeyEventHandled(isEventHandled)
    }

    override fun onSuccess(result: Any?) {
        // Kinds 7 and 8 go to the credential provider helpers; every other kind, including 9 to
        // 11, invokes target as a ResultCallback.
        when (kind) {
            7 -> CredentialProviderPlayServicesImpl.forwardSuccess(target as ResultForwarder, result)
            8 -> CredentialProviderPlayServicesImpl.relaySuccess(target as ResultRelay, result)
            9, 10, 11 -> {
                targetHandleSuccess(result)
            }
            else -> {
                targetHandleSuccess(result)
            }
        }
    }

    private fun targetHandleSuccess(result: Any?) {
        val callback = target as ResultCallback
        callback.invoke(result)
    }

    /**
     * This continuation step passes the captured fetch response and the fetched container on to
     * build the next task.
     */
    override fun then(container: Any?): Task<Any?> {
        return ConfigFetchHandler.responseTask(target as ConfigFetchHandler.FetchResponse, container as ConfigContainer)
    }

    /**
     * Target must be a function whose return value is a MappedResult, or the cast throws.
     */
    override fun apply(input: Any?): MappedResult {
        return (target as (Any?) -> Any?).invoke(input) as MappedResult
    }

    /**
     * Gets the transaction's result from the completed task; the method is declared to throw
     * FirebaseFirestoreException.
     */
    @Throws(FirebaseFirestoreException::class)
    override fun then(task: Task<Any?>): Any? {
        return Transaction.resultOf(target as Transaction, task)
    }
}
