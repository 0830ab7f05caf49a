/*
 * Room type converters that store string lists, point movement lists and wall clock snapshots as
 * JSON text through one shared Gson instance, and read them back.
 */
package com.example.configuradorcameras.models

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Converters {
    private val gson = Gson()

    @TypeConverter
    fun fromStringList(value: List<String>): String = gson.toJson(value)

    @TypeConverter
    fun toStringList(value: String): List<String> {
        val type = object : TypeToken<MutableList<String>>() {}.type
        return gson.fromJson(value, type)
    }

    @TypeConverter
    fun fromPointMovements(value: List<PointMovement>): String = gson.toJson(value)

    @TypeConverter
    fun toPointMovements(value: String): List<PointMovement> {
        // Blank stored text yields an empty list without calling Gson.
        if (value.isBlank()) return emptyList()
        val type = object : TypeToken<MutableList<PointMovement>>() {}.type
        // A null result from Gson also becomes an empty list.
        return gson.fromJson(value, type) ?: emptyList()
    }

    @TypeConverter
    fun fromWallClockSnapshot(value: WallClockSnapshot?): String? {
        // A null snapshot is stored as a null column.
        return value?.let { gson.toJson(it) }
    }

    @TypeConverter
    fun toWallClockSnapshot(value: String?): WallClockSnapshot? {
        // Both null and blank columns map back to no snapshot.
        if (value.isNullOrBlank()) return null
        return gson.fromJson(value, WallClockSnapshot::class.java)
    }
}
