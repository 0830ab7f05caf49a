/*
 * Builds a CameraConfigViewModel for ViewModelProvider from the six dependencies the factory was
 * constructed with. Any requested class that the check below rejects fails with
 * IllegalArgumentException.
 */
package com.example.configuradorcameras

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class CameraConfigViewModelFactory(
    private val cameraRepository: CameraRepository,
    private val pushoverRepository: PushoverRepository,
    private val apkUpdateRepository: ApkUpdateRepository,
    private val firebaseRepository: FirebaseRepository,
    private val firmwareVersionCatalog: FirmwareVersionCatalog,
    private val plateModePreferences: PlateModePreferenceRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also passes when a supertype of CameraConfigViewModel, such as
        // ViewModel itself, is requested, and the camera model is returned for it.
        if (modelClass.isAssignableFrom(CameraConfigViewModel::class.java)) {
            // The cast is unchecked because T is erased at runtime; the isAssignableFrom check
            // above is what makes it hold.
            @Suppress("UNCHECKED_CAST")
            return CameraConfigViewModel(
                cameraRepository,
                pushoverRepository,
                apkUpdateRepository,
                firebaseRepository,
                firmwareVersionCatalog,
                plateModePreferences
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
