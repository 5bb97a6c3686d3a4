/*
 * Receives one result of any type, null included, and a lambda can stand in for it.
 */
package credentials

fun interface ResultCallback {
    fun invoke(result: Any?)
}
