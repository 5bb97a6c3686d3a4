/*
 * A photo's file path, with callbacks for a taken or cancelled photo.
 */
package capture

class PhotoCapture(val photoFilePath: String, val onPhotoTaken: (String) -> Unit, val onCancelled: () -> Unit)
