/*
 * Flattens a FlutterError into a three-item list: code, message, details.
 */
package replies

import errors.FlutterError

object ReplyLists {
    fun wrapError(error: FlutterError): ArrayList<Any?> = arrayListOf(error.code, error.message, error.details)
}
