/*
 * Full-screen map of the survey points. It turns the state's points into UI rows and keeps three
 * pieces of remembered state: the selected point code, whether the action panel is open, and the
 * phone's last location. MapArea is drawn underneath, with buttons on top and a bottom strip
 * holding previous/next arrows around a horizontal list of points. Tapping a marker or a list item
 * selects that point and opens the panel, while the arrows only move the selection. The panel
 * itself is the caller's composable, which receives the selected InstallationPoint and a callback
 * that closes it.
 */
package com.example.configuradorcameras

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Card
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.configuradorcameras.`ComposableSingletons$UnifiedFratarAppKt` as L
import com.example.configuradorcameras.models.InstallationPoint

/**
 * Returns the newest fix (largest time) among the last known locations of all providers, skipping
 * providers that have none. Any exception, such as the one thrown when permission was refused,
 * gives null.
 */
@SuppressLint("MissingPermission")
private fun lastLocation(context: Context): Location? {
    val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    return runCatching {
        manager.allProviders.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }.getOrNull()
}

/** The project's points on a full-screen map; panel shows the selected point's actions. */
@Composable
internal fun SurveyMap(
    state: SyncUiState, onClose: () -> Unit,
    panel: @Composable (InstallationPoint, () -> Unit) -> Unit
) {
    val context = LocalContext.current
    val ui = state.points.map { it.toUi() }
    // Remembered once, so the first point is chosen only at first composition. A later change to
    // the point list doesn't reset the selection.
    var selected by remember { mutableStateOf(ui.firstOrNull()?.code) }
    var showPanel by remember { mutableStateOf(false) }
    var myLocation by remember { mutableStateOf<Location?>(null) }
    val index = ui.indexOfFirst { it.code == selected }
    // mod wraps the step around the list. With 5 points and index 4, +1 goes to 0. With no match
    // (index −1), +1 picks the first point and −1 gives (−2).mod(5) = 3, the fourth point.
    val step = { d: Int -> if (ui.isNotEmpty()) selected = ui[(index + d).mod(ui.size)].code }
    // Once the phone's location has been fetched, it takes priority over the selected point as the
    // centre. With neither, center is null and MapArea leaves the map where it is.
    val center = myLocation?.let { it.latitude to it.longitude } ?: ui.getOrNull(index)?.let { it.latitude to it.longitude }
    Box(Modifier.fillMaxSize()) {
        MapArea(ui, center, myLocation, Modifier.fillMaxSize()) { selected = it; showPanel = true }
        Row(Modifier.align(Alignment.TopStart).padding(8.dp)) {
            OutlinedButton(onClick = onClose, content = L.mapBackButton)
            TextButton(onClick = { showPanel = selected != null }, content = L.mapDoneButton)
        }
        IconButton(onClick = onClose, Modifier.align(Alignment.TopEnd), content = L.closeMapButton)
        Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(8.dp)) {
            myLocation?.let { Text("Minha localização: %.5f, %.5f".format(it.latitude, it.longitude)) }
            FloatingActionButton(onClick = { myLocation = lastLocation(context) }, Modifier.align(Alignment.End),
                content = L.myLocationIcon)
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { step(-1) }, content = L.previousPointGlyph)
                val content = FullscreenMapViewItemContent(ui, selected) { selected = it; showPanel = true }
                val keys = FullscreenMapViewItemsKey({ (it as CcvPointUi).code }, ui)
                LazyRow(Modifier.weight(1f)) {
                    items(ui.size, { keys(it)!! }, FullscreenMapViewItemsContentType(FullscreenMapViewItemsDefaultKey, ui)) {
                        content(this, it)
                    }
                }
                IconButton(onClick = { step(1) }, content = L.nextPointGlyph)
            }
        }
        // The panel uses the original InstallationPoint found by code, not its UI row, and it is
        // not shown when that code is no longer among the points.
        state.points.firstOrNull { it.code == selected }?.takeIf { showPanel }?.let { point ->
            Card(Modifier.align(Alignment.Center).padding(24.dp)) { panel(point) { showPanel = false } }
        }
    }
}
