/*
 * Renders one row of a lazy list of points: a checkbox whose checked state comes from the shared
 * set of covered point codes, and a label with the point's code, name and a status suffix. The row
 * is disabled when a coverage source is found for the point, or when any of its camera slots has
 * an installation or battery replacement history entry.
 */
package com.example.configuradorcameras

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment

/**
 * Linha do checklist de pontos, com indicador visual de pontos já cobertos.
 * Pontos cobertos ou com câmera instalada ficam desabilitados.
 */
internal class PointItemRow(
    private val items: List<CcvPointUi>,
    private val pointCoverageState: MutableState<List<PointCoverage>>,
    private val pointsHistoryState: MutableState<List<PointHistoryEntry>>,
    private val coveredPointCodesState: MutableState<Set<String>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val point = items[index]
        val coverage = coverageSource(point, pointCoverageState.value)
        val currentLines = cameraSlotsForPoint(point.code, pointsHistoryState.value)
        // Each slot returned for the point is checked against its history entry, and one match is
        // enough.
        val currentHistoryPoint = currentLines.any { slot ->
            val entry = historyEntryFor(pointsHistoryState.value, point.code, slot)
            // Only these two action types lock the row; other action types, or a slot with no
            // entry, leave it enabled.
            entry?.actionType == PointActionType.Installation || entry?.actionType == PointActionType.BatteryReplacement
        }
        val enabled = coverage == null && !currentHistoryPoint

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Checked state and the enabled flag are independent, so a covered point can still
            // show as checked while being disabled.
            val checked = coveredPointCodesState.value.contains(point.code)
            // CoveredPointToggle keeps the 100-code limit.
            Checkbox(
                checked = checked,
                onCheckedChange = remember(point) { CoveredPointToggle(point, coveredPointCodesState) },
                enabled = enabled
            )
            Text(
                text = point.code +
                    " - " + point.name +
                    when {
                        // Coverage takes precedence over installation, so a point with both shows
                        // only "coberto por".
                        coverage != null -> " · coberto por $coverage"
                        currentHistoryPoint -> " · câmera instalada"
                        else -> ""
                    }
            )
        }
    }
}
