/*
 * Helpers for survey points. They map InstallationPoint movements to UI movements and history
 * entries, find each point's latest camera event and the point covering it, and draw a summary
 * card. Movement types are matched against PointActionType ids, and a movement with an unknown id
 * is dropped. Occurrences are left out wherever camera state or slots are worked out.
 */
package com.example.configuradorcameras

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.configuradorcameras.models.InstallationPoint

/** Kinds of point events; id is the installation's serviceType (or the movement type). */
enum class PointActionType(val id: String, val label: String) {
    Installation("installation", "Instalação"),
    BatteryReplacement("battery_replacement", "Troca de bateria"),
    Removal("removal", "Retirada de câmera"),
    Occurrence("occurrence", "Ocorrência");

    companion object {
        /**
         * Gives null for an unknown id, which toUi uses to drop the movement and latestEvent turns
         * into "no event".
         */
        fun fromId(id: String) = entries.firstOrNull { it.id == id }
    }
}

/** pointCode is watched by the camera installed at coveredBy. */
data class PointCoverage(val pointCode: String, val coveredBy: String)

data class CcvMovementUi(val actionType: PointActionType, val slotId: String, val timestamp: Long, val description: String?)

internal data class PointHistoryEntry(
    val pointCode: String,
    val slot: PointOperationSlot,
    val actionType: PointActionType,
    val timestamp: Long,
    val description: String?
)

/**
 * A null address becomes an empty string. Movements of unknown type are missing from the UI copy,
 * so history() never sees them.
 */
internal fun InstallationPoint.toUi() = CcvPointUi(
    code, name, address.orEmpty(), status, latitude, longitude, notes,
    movements.mapNotNull { m -> PointActionType.fromId(m.type)?.let { CcvMovementUi(it, m.slot, m.timestamp, m.description) } }
)

/**
 * One entry for each UI movement, in the same order, with the slot id turned back into a
 * PointOperationSlot.
 */
internal fun CcvPointUi.history() = movements.map {
    PointHistoryEntry(code, PointOperationSlot.fromId(it.slotId), it.actionType, it.timestamp, it.description)
}

/** The latest camera event (occurrences aside) of the point, which picks its chip. */
internal fun InstallationPoint.latestEvent() =
    movements.filter { it.type != PointActionType.Occurrence.id }.maxByOrNull { it.timestamp }?.let { PointActionType.fromId(it.type) }

/** Code of the point whose camera covers this one, or null. */
internal fun coverageSource(point: CcvPointUi, coverage: List<PointCoverage>): String? =
    coverage.lastOrNull { it.pointCode == point.code && it.coveredBy != point.code }?.coveredBy

/**
 * Slots in which the point had any event other than an occurrence, each listed once, in the order
 * of first appearance.
 */
internal fun cameraSlotsForPoint(pointCode: String, history: List<PointHistoryEntry>): List<PointOperationSlot> =
    history.filter { it.pointCode == pointCode && it.actionType != PointActionType.Occurrence }.map { it.slot }.distinct()

/**
 * Latest event other than an occurrence for this point and slot. For example, an installation at
 * 100 and a removal at 200 in the same slot give the removal. On equal times, the first one in the
 * list is kept.
 */
internal fun historyEntryFor(history: List<PointHistoryEntry>, pointCode: String, slot: PointOperationSlot): PointHistoryEntry? =
    history.filter { it.pointCode == pointCode && it.slot == slot && it.actionType != PointActionType.Occurrence }
        .maxByOrNull { it.timestamp }

@Composable
fun PointCard(point: InstallationPoint, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Column(Modifier.padding(12.dp)) {
            Text("${point.code} - ${point.name}", style = MaterialTheme.typography.titleMedium)
            point.address?.let { Text(it) }
            // latestEvent is null both when there are no camera events and when the newest one has
            // an unknown type. Both cases read "nenhum".
            Text("Último evento: " + (point.latestEvent()?.label ?: "nenhum"), style = MaterialTheme.typography.bodySmall)
        }
    }
}
