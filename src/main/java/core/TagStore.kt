/*
 * A mutable map of tag values by string key, HashMap by default.
 */
package core

class TagStore(val values: MutableMap<String, Any?> = HashMap())
