/*
 * Logging helpers that shorten tags and skip work when a level is off, plus an executor running
 * tasks on the caller's thread.
 */
package util

import android.util.Log
import java.util.concurrent.Executor

object Utils {
    fun directExecutor(): Executor = Executor(Runnable::run)

    /** Android takes tags of at most 23 characters. */
    fun logTag(tag: String): String = tag.take(23)

    fun logError(e: Throwable, tag: String, message: String) {
        val logTag = logTag(tag)
        // isLoggable may reject tags over 23 characters.
        if (Log.isLoggable(logTag, Log.ERROR)) Log.e(logTag, message, e)
    }

    fun logDebug(tag: String, format: String, arg: Any?) {
        val logTag = logTag(tag)
        if (Log.isLoggable(logTag, Log.DEBUG)) Log.d(logTag, String.format(format, arg))
    }
}
