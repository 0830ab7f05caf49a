// STAND-IN, not Google's code: Cloud Firestore is not served here. Only the members that
// FirebaseRepository calls, keeping documents for real in this process's memory (top-level
// collections). disableNetwork() makes every later call fail with UNAVAILABLE until enableNetwork().
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.finishedTask
import java.util.UUID

class FirebaseFirestoreException(message: String) : Exception(message)

class FirebaseFirestore private constructor() {
    private val collections = mutableMapOf<String, MutableMap<String, Map<String, Any?>>>()
    private var networkEnabled = true

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    fun disableNetwork(): Task<Void?> = finishedTask { networkEnabled = false; null }

    fun enableNetwork(): Task<Void?> = finishedTask { networkEnabled = true; null }

    internal fun <T> run(collection: String, block: (MutableMap<String, Map<String, Any?>>) -> T): Task<T> =
        finishedTask {
            // Unlike Cloud Firestore, which after disableNetwork() answers reads from its local
            // cache and keeps writes pending until the network returns, every call here fails at
            // once.
            if (!networkEnabled) throw FirebaseFirestoreException("UNAVAILABLE: network disabled")
            synchronized(collections) { block(collections.getOrPut(collection) { linkedMapOf() }) }
        }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}

class CollectionReference internal constructor(private val db: FirebaseFirestore, private val path: String) {
    fun get(): Task<QuerySnapshot> = db.run(path) { docs -> QuerySnapshot(docs.map { (id, data) -> DocumentSnapshot(id, data) }) }

    fun document(): DocumentReference = document(UUID.randomUUID().toString().replace("-", "").take(20))

    fun document(documentPath: String) = DocumentReference(db, path, documentPath)
}

class DocumentReference internal constructor(
    private val db: FirebaseFirestore,
    private val collection: String,
    val id: String
) {
    fun set(data: Map<String, Any?>): Task<Void?> = db.run(collection) { it[id] = LinkedHashMap(data); null }
}

class DocumentSnapshot internal constructor(val id: String, val data: Map<String, Any?>?)

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)
