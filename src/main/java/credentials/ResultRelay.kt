/*
 * Relays one result of any type through a lambda-friendly single method.
 */
package credentials

fun interface ResultRelay {
    fun relay(result: Any?)
}
