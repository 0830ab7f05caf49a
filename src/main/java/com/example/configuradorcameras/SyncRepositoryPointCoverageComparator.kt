package com.example.configuradorcameras

import com.example.configuradorcameras.models.Installation

// Ordenar pares por el timestamp de su instalación (ascendente)
class SyncRepositoryPointCoverageComparator : Comparator<Pair<Installation, *>> {
    override fun compare(o: Pair<Installation, *>, o1: Pair<Installation, *>): Int {
        // Only the installation's timestamp is compared and the second element is ignored, so
        // pairs with equal timestamps compare as equal.
        return compareValues(o.first.timestamp, o1.first.timestamp)
    }
}
