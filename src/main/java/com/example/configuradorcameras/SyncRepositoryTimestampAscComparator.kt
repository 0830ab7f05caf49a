package com.example.configuradorcameras

import com.example.configuradorcameras.models.Installation

// Ordenar por timestamp (ascendente, más antiguos primero)
class SyncRepositoryTimestampAscComparator : Comparator<Installation> {
    override fun compare(o: Installation, o1: Installation): Int {
        // compareValues ranks null below any value, so null timestamps sort first; equal
        // timestamps return zero.
        return compareValues(o.timestamp, o1.timestamp)
    }
}
