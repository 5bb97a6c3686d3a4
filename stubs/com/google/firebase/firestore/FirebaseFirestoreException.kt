// Stand-in for firebase-firestore's exception (not served).
package com.google.firebase.firestore

class FirebaseFirestoreException(message: String, cause: Throwable?) : Exception(message, cause)
