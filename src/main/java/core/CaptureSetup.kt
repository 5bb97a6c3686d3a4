/*
 * Keeps capture tags and callbacks; CopyOnWriteArrayList lets a callback remove itself while the
 * list is being iterated.
 */
package core

import java.util.concurrent.CopyOnWriteArrayList

class CaptureSetup(val tags: TagStore = TagStore()) {
    val captureCallbacks = CopyOnWriteArrayList<(TagStore) -> Unit>()

    fun addCaptureCallback(callback: (TagStore) -> Unit) = captureCallbacks.add(callback)

    fun removeCaptureCallback(callback: (TagStore) -> Unit) = captureCallbacks.remove(callback)
}
