/*
 * Draws one lazy-list row as a 100 dp button labelled with a point code. The button is filled when
 * that code matches selectedPointCode and outlined otherwise. Both kinds pass the code to
 * onPointSelected, and the caller keeps the selection.
 */
package com.example.configuradorcameras

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class FullscreenMapViewItemContent(
    private val items: List<CcvPointUi>,
    private val selectedPointCode: String?,
    private val onPointSelected: (String) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or the list lookup throws.
        val ui = items[index]
        // A null selectedPointCode matches no code, so every row is outlined.
        if (ui.code == selectedPointCode) {
            Button(
                onClick = { onPointSelected(ui.code) },
                modifier = Modifier.width(100.dp),
            ) {
                Text(ui.code, maxLines = 1)
            }
        } else {
            OutlinedButton(
                onClick = { onPointSelected(ui.code) },
                modifier = Modifier.width(100.dp),
            ) {
                Text(ui.code, maxLines = 1)
            }
        }
    }
}
