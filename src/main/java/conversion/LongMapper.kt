/*
 * Converts a Long into any non-null value, and a lambda can stand in for it.
 */
package conversion

fun interface LongMapper {
    fun map(value: Long): Any
}
