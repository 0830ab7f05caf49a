/*
 * Renders the list entry at a given index as a PointCard that reports its point when clicked. The
 * click lambda is remembered per callback and item, so recompositions reuse it.
 */
package com.example.configuradorcameras

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.configuradorcameras.models.InstallationPoint

internal class InstallationPointItemContent(
    private val items: List<InstallationPoint>,
    private val onPointSelected: (InstallationPoint) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size, or this lookup throws.
        val item = items[index]
        PointCard(
            point = item,
            onClick = remember(onPointSelected, item) { { onPointSelected(item) } }
        )
    }
}
