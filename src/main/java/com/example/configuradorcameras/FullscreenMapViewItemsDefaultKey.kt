/*
 * Key function that returns null for every item it is given.
 */
package com.example.configuradorcameras

internal object FullscreenMapViewItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
