// STAND-IN, not Google's code: the few members of Play services' Task that FirebaseRepository
// calls. Every task here is already finished (the Firebase stand-ins answer at once).
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

open class Task<T>(private val value: T?, val exception: Exception?) {
    val isSuccessful: Boolean get() = exception == null

    @Suppress("UNCHECKED_CAST")
    val result: T get() = if (exception != null) throw RuntimeException(exception) else value as T

    /**
     * Calls the listener at once, on this thread.
     */
    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> = apply { listener.onComplete(this) }
}

internal fun <T> finishedTask(block: () -> T): Task<T> =
    try { Task(block(), null) } catch (e: Exception) { Task(null, e) }
