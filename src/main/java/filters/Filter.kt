/*
 * Rates how relevant another object is, as an Int score.
 */
package filters

interface Filter {
    fun isRelevant(other: Any?): Int
}
