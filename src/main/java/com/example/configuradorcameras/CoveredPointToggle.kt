/*
 * Toggles one candidate's code in a shared set state when a Boolean arrives, replacing the set
 * each time so state readers see the change.
 */
package com.example.configuradorcameras

import androidx.compose.runtime.MutableState

internal class CoveredPointToggle(
    private val candidate: CcvPointUi,
    private val coveredPointCodes: MutableState<Set<String>>,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        if (checked) {
            // Adding is ignored once 100 codes are already covered.
            if (coveredPointCodes.value.size >= 100) {
                return
            }
            // Adding a code already present leaves the set equal.
            coveredPointCodes.value = coveredPointCodes.value + candidate.code
        } else {
            coveredPointCodes.value = coveredPointCodes.value - candidate.code
        }
    }
}
