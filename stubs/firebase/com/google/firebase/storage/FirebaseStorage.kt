// STAND-IN, not Google's code: Firebase Storage is not served here. Only the members that
// FirebaseRepository calls, keeping each uploaded file's bytes for real in this process's memory.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.finishedTask

class FirebaseStorage private constructor() {
    internal val files = mutableMapOf<String, ByteArray>()

    val reference: StorageReference get() = StorageReference(this, "")

    companion object {
        private val instance = FirebaseStorage()

        @JvmStatic
        fun getInstance() = instance
    }
}

class StorageReference internal constructor(private val storage: FirebaseStorage, val path: String) {
    fun child(pathString: String) = StorageReference(storage, "$path/$pathString".trim('/'))

    fun putBytes(bytes: ByteArray): Task<Long> =
        finishedTask { synchronized(storage.files) { storage.files[path] = bytes.copyOf() }; bytes.size.toLong() }

    val downloadUrl: Task<Uri>
        get() = finishedTask {
            if (synchronized(storage.files) { path !in storage.files }) throw StorageException("Object does not exist at location.")
            // Builds a URL with no download token, unlike Storage; nothing here serves it.
            Uri.parse("https://firebasestorage.googleapis.com/v0/b/stand-in/o/" + Uri.encode(path) + "?alt=media")
        }
}

class StorageException(message: String) : Exception(message)
