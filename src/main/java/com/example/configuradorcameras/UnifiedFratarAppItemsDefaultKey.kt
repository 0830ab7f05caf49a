/*
 * Ignores its argument and always yields null as the key.
 */
package com.example.configuradorcameras

internal object UnifiedFratarAppItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
