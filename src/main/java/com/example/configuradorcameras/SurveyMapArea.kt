/*
 * Hosts an osmdroid MapView inside Compose. The factory builds the view once, with pinch zoom and
 * zoom level 16. On every update, all overlays are rebuilt from the current points and location
 * and the map is recentred.
 */
package com.example.configuradorcameras

import android.location.Location
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import org.osmdroid.config.Configuration
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/** osmdroid map: a marker per point (tap selects it) and the phone's location, centred on center. */
@Composable
internal fun MapArea(
    points: List<CcvPointUi>, center: Pair<Double, Double>?, myLocation: Location?,
    modifier: Modifier, onSelect: (String) -> Unit
) = AndroidView(
    factory = { context ->
        Configuration.getInstance().userAgentValue = context.packageName
        MapView(context).apply {
            // Zoom is set only at creation, so a zoom level chosen by the user survives updates,
            // while the centre is reset on each update that has a center.
            setMultiTouchControls(true)
            controller.setZoom(16.0)
        }
    },
    modifier = modifier,
    update = { map ->
        map.overlays.clear()
        points.forEach { p ->
            map.overlays.add(Marker(map).apply {
                position = GeoPoint(p.latitude, p.longitude)
                title = p.code
                // Returning true marks the tap as handled by this listener.
                setOnMarkerClickListener { _, _ -> onSelect(p.code); true }
            })
        }
        myLocation?.let { map.overlays.add(Marker(map).apply { position = GeoPoint(it.latitude, it.longitude) }) }
        center?.let { map.controller.setCenter(GeoPoint(it.first, it.second)) }
        map.invalidate()
    }
)
