/*
 * One operation mapping an input of any type to a MappedResult.
 */
package app.bridge

import results.MappedResult

interface TransportBackend {
    fun apply(input: Any?): MappedResult
}
