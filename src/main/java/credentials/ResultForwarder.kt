/*
 * Forwards one result of any type; lambdas fit its single method.
 */
package credentials

fun interface ResultForwarder {
    fun forward(result: Any?)
}
