// Stand-in for firebase-firestore's Transaction (not served).
package com.google.firebase.firestore.core

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestoreException

class Transaction {
    companion object {
        fun resultOf(transaction: Transaction, task: Task<Any?>): Any? {
            if (task.isSuccessful) return task.result
            throw FirebaseFirestoreException("Transaction failed", task.exception)
        }
    }
}
