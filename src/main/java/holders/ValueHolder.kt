/*
 * Holds three untyped values in a fixed order.
 */
package holders

class ValueHolder(val first: Any?, val second: Any?, val third: Any?)
