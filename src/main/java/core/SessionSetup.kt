/*
 * Wraps one CaptureSetup, a new empty one unless given.
 */
package core

class SessionSetup(val captureSetup: CaptureSetup = CaptureSetup())
