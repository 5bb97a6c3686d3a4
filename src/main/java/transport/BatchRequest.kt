/*
 * A list of events, each of any type, encoded under events.
 */
package transport

class BatchRequest(val events: List<Any?>)
