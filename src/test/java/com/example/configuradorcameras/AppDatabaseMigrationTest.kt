/*
 * Robolectric tests that build a SQLite file as an older schema would leave it, then open it
 * through MainActivity.openDatabase and read the rows back through the DAOs. writeDatabase creates
 * the file directly with the framework helper and applies AppDatabase's own migration objects in
 * list order inside onCreate. That way the starting schema is exactly what those migrations
 * produce, and Room then has to carry it from the written version up to 13.
 */
package com.example.configuradorcameras

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Databases written at an old version open at 13 through MainActivity's database, rows kept. */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseMigrationTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Only the steps from 3 to 8 are listed here; the steps from 8 to 13 are left to the database
     * that MainActivity.openDatabase builds.
     */
    private val migrations = with(AppDatabase) {
        listOf(MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8)
    }

    /** Writes a database at [version]: the version-3 table, the migrations up to it, then [fill]. */
    private fun writeDatabase(name: String, version: Int, fill: (SupportSQLiteDatabase) -> Unit) {
        // Removing any earlier file makes onCreate run; an existing file at the same version would
        // skip it and keep its old rows.
        context.deleteDatabase(name)
        val callback = object : SupportSQLiteOpenHelper.Callback(version) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE notifications (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT NOT NULL, message TEXT NOT NULL, createdAt INTEGER NOT NULL)")
                // The row is inserted before any migration runs, so each migration must carry it
                // forward.
                db.execSQL("INSERT INTO notifications (title, message, createdAt) VALUES ('t', 'aviso guardado', 5)")
                // With endVersion <= version, nothing runs at 3, since the first step ends at 4,
                // and all five steps run at 8.
                migrations.filter { it.endVersion <= version }.forEach { it.migrate(db) }
                fill(db)
            }

            // Never reached, because the file is always new when opened here.
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
        }
        val helper = FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(callback).build()
        )
        // Opening for write creates the file and runs onCreate; closing releases it before Room
        // opens the same name.
        helper.writableDatabase
        helper.close()
    }

    @Test
    fun version3DatabaseOpensAtVersion13WithItsNotifications() = runBlocking {
        writeDatabase("v3.db", 3) {}
        val database = MainActivity.openDatabase(context, "v3.db")
        val notifications = database.notificationDao().getAll()
        assertEquals(listOf("aviso guardado"), notifications.map { it.message })
        assertEquals(13, database.openHelper.readableDatabase.version)
        database.close()
    }

    @Test
    fun version8DatabaseKeepsInstallationsPointsAndOccurrences() = runBlocking {
        writeDatabase("v8.db", 8) { db ->
            db.execSQL("INSERT INTO installations (id, pointId, projectId, researcherId, cameraIp, osd1, osd2, cameraCode, batteryCode, serviceType, photoUrls, localPhotosPaths, syncStatus, syncedAt, timestamp) VALUES ('i1', 'P1', 'PRJ', 'R1', '10.0.0.2', 'o1', 'o2', 'C1', 'B1', 'instalacao', '[]', '[]', 'pending', 0, 7)")
            db.execSQL("INSERT INTO installation_points (id, projectId, code, name, latitude, longitude, type, status, createdAt, updatedAt, syncedAt, movements) VALUES ('pt1', 'PRJ', 'P1', 'Ponto 1', 1.5, 2.5, 'ccv', 'active', 0, 0, 0, '[]')")
            db.execSQL("INSERT INTO occurrences (name, description, projectCode, pointCode, pointName, cameraIp, photosPaths, photosCount, createdAt) VALUES ('Queda', 'poste caiu', 'PRJ', 'P1', 'Ponto 1', '', '[]', 0, 9)")
        }
        val database = MainActivity.openDatabase(context, "v8.db")
        val installation = database.installationDao().getAll().single()
        // installationSlot and isBackup were not written in the version-8 insert, so the opened
        // database supplies these values.
        assertEquals(listOf("i1", "primary", "false"), listOf(installation.id, installation.installationSlot, installation.isBackup.toString()))
        assertEquals(emptyList<String>(), installation.coveredPointCodes)
        assertEquals("Ponto 1", database.installationPointDao().getByProject("PRJ").single().name)
        assertEquals("poste caiu", database.occurrenceDao().getAll().single().description)
        // The notification inserted in onCreate is still the only one after every migration.
        assertEquals(1, database.notificationDao().count())
        database.close()
    }
}
