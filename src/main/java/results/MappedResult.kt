/*
 * Wraps a single result value of any type, null included.
 */
package results

class MappedResult(val value: Any?)
