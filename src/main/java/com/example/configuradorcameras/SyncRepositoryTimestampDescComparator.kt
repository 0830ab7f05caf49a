package com.example.configuradorcameras

import com.example.configuradorcameras.models.Installation

// Ordenar por timestamp (descendente, más recientes primero)
class SyncRepositoryTimestampDescComparator : Comparator<Installation> {
    override fun compare(o: Installation, o1: Installation): Int {
        // Arguments are swapped to reverse the order; compareValues ranks null lowest, so null
        // timestamps come last.
        return compareValues(o1.timestamp, o.timestamp)
    }
}
