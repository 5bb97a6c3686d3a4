/*
 * An error code with optional message and details, compared by value.
 */
package errors

data class FlutterError(val code: String, val message: String?, val details: Any?)
