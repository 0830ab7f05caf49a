/*
 * Entry activity that builds the app's objects by hand on each onCreate. It asks for location
 * permission, opens the Room database, connects shared preferences to the plate-mode repository,
 * and gives the repositories to a ViewModel factory and to SyncViewModel before setting the
 * Compose content. The camera view model comes from ViewModelProvider, so it outlives
 * configuration changes. SyncViewModel is constructed directly, so a new one is built each time
 * onCreate runs.
 */
package com.example.configuradorcameras

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room

/**
 * The start: creates the real database, preferences and repositories, joins them in the two view
 * models and shows the home of UnifiedFratarApp.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The sighting and the map read the location.
        val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Asks only on a fresh start (no saved state), so recreating the activity doesn't ask
        // again. The request goes out when either of the two permissions is missing.
        if (savedInstanceState == null && location.any { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }) requestPermissions(location, 0)
        val database = openDatabase(applicationContext)
        val preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
        // Plate mode is a single boolean under the repository's own key, false by default. apply()
        // stores it without waiting for the write to finish.
        val plateModePreferences = PlateModePreferenceRepository(
            readEnabled = { preferences.getBoolean(PlateModePreferenceRepository.PREFERENCE_KEY, false) },
            writeEnabled = { preferences.edit().putBoolean(PlateModePreferenceRepository.PREFERENCE_KEY, it).apply() }
        )
        // The same FirebaseRepository instance serves both the camera factory and SyncRepository.
        val firebaseRepository = FirebaseRepository()
        val factory = CameraConfigViewModelFactory(
            CameraRepository(),
            PushoverRepository(database.notificationDao()),
            ApkUpdateRepository(applicationContext),
            firebaseRepository,
            FirmwareVersionCatalog(),
            plateModePreferences
        )
        val cameraViewModel = ViewModelProvider(this, factory)[CameraConfigViewModel::class.java]
        val syncViewModel = SyncViewModel(application, SyncRepository(applicationContext, database, firebaseRepository))
        setContent {
            MaterialTheme {
                UnifiedFratarApp(cameraViewModel, syncViewModel)
            }
        }
    }

    /**
     * openDatabase registers only these migration steps and sets no destructive fallback. Room
     * therefore fails to open a stored database whose version has no path through them.
     */
    companion object {
        const val DATABASE_NAME = "configurador_cameras.db"
        const val PREFERENCES_NAME = "configurador_prefs"

        /** The file database, upgraded from any version 3 to 12 through all ten migrations. */
        fun openDatabase(context: Context, name: String = DATABASE_NAME): AppDatabase =
            Room.databaseBuilder(context, AppDatabase::class.java, name)
                .addMigrations(
                    AppDatabase.MIGRATION_3_4, AppDatabase.MIGRATION_4_5, AppDatabase.MIGRATION_5_6,
                    AppDatabase.MIGRATION_6_7, AppDatabase.MIGRATION_7_8, AppDatabase.MIGRATION_8_9,
                    AppDatabase.MIGRATION_9_10, AppDatabase.MIGRATION_10_11, AppDatabase.MIGRATION_11_12,
                    AppDatabase.MIGRATION_12_13
                )
                .build()
    }
}
