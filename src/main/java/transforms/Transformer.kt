/*
 * Turns one input of any type into a non-null result.
 */
package transforms

interface Transformer {
    fun transform(journal: Any?): Any
}
