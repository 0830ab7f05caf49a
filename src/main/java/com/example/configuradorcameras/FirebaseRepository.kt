package com.example.configuradorcameras

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Firestore documents and Storage files of the app; every call returns a Result. */
class FirebaseRepository(
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance(),
    private val storage: FirebaseStorage = FirebaseStorage.getInstance()
) {
    /** Uploads the bytes to storagePath and returns their download URL. */
    suspend fun uploadPhoto(storagePath: String, bytes: ByteArray): Result<String> = runCatching {
        val ref = storage.reference.child(storagePath)
        // The download URL is asked for only after the upload has finished.
        ref.putBytes(bytes).await()
        ref.downloadUrl.await().toString()
    }

    /** Writes the document (a new id when id is null) and returns its id. */
    suspend fun saveDocument(collection: String, id: String?, fields: Map<String, Any?>): Result<String> = runCatching {
        // With a null id Firestore makes a new random id, so every such call adds a new document.
        val ref = firestore.collection(collection).let { if (id == null) it.document() else it.document(id) }
        ref.set(fields).await()
        ref.id
    }

    /** Every document of the collection as (id, fields). */
    suspend fun getDocuments(collection: String): Result<List<Pair<String, Map<String, Any?>>>> = runCatching {
        // A document without data yields an empty map, never null.
        firestore.collection(collection).get().await().documents.map { it.id to (it.data ?: emptyMap()) }
    }
}

/**
 * Turns a Task into a suspend call: a failed task rethrows its exception, which runCatching turns
 * into a failure Result. Cancelling the coroutine leaves the task running.
 */
private suspend fun <T> Task<T>.await(): T = suspendCancellableCoroutine { cont ->
    addOnCompleteListener { task ->
        if (task.isSuccessful) cont.resume(task.result) else cont.resumeWithException(task.exception!!)
    }
}
