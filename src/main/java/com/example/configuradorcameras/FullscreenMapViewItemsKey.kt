/*
 * Looks up the item at an index and returns whatever key the supplied function gives it.
 */
package com.example.configuradorcameras

internal class FullscreenMapViewItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
