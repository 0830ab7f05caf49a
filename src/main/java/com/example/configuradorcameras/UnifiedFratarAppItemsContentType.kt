/*
 * Resolves an index to its item and returns the content type the wrapped function gives for that
 * item.
 */
package com.example.configuradorcameras

internal class UnifiedFratarAppItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
