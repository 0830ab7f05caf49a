/*
 * Immutable UI model of one point: its code, name, location, status, coordinates, optional notes
 * and movements.
 */
package com.example.configuradorcameras

internal data class CcvPointUi(
    val code: String,
    val name: String,
    val location: String,
    val status: String,
    val latitude: Double,
    val longitude: Double,
    val notes: String? = null,
    val movements: List<CcvMovementUi> = emptyList()
)
