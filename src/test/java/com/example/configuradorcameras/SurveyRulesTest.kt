/*
 * Checks, without the UI, rules the survey jobs rest on: how slot ids resolve, the 100-point cap
 * of CoveredPointToggle, what an offline installation stores for blank inputs, and which
 * wall-clock fields an installation event gets. Each test builds its own in-memory Room database
 * and a SyncViewModel over it. The fixed snapshot is the instant 1_700_000_000_000 ms in the São
 * Paulo zone.
 */
package com.example.configuradorcameras

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.example.configuradorcameras.models.InstallationPoint
import com.example.configuradorcameras.models.ResearcherGroupingAccess
import com.example.configuradorcameras.models.WallClockSnapshot
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId

/** The rules the survey jobs rest on: slots, covered-point limit, offline fallbacks, wall-clock fields. */
@RunWith(RobolectricTestRunner::class)
class SurveyRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build()
    private val vm = SyncViewModel(app, SyncRepository(app, db, FirebaseRepository()))
    private val snapshot = WallClockSnapshot.fromInstant(Instant.ofEpochMilli(1_700_000_000_000), ZoneId.of("America/Sao_Paulo"), true, null, "3.15.0")

    /**
     * Varies only code, battery, camera IP, osd1 and point name; all other arguments are fixed,
     * among them " o2 ", "P1", "R1", "installation", "primary" and the covered list [AC02].
     */
    private fun register(cameraIp: String, osd1: String, pointName: String, code: String? = " ", battery: String? = null) = runBlocking {
        vm.registerOfflineInstallation(code, "AC01", battery, cameraIp, osd1, " o2 ", "P1", "R1", "installation", null, null, null,
            null, false, false, "primary", listOf("AC02"), snapshot, null, pointName)
    }

    @Test
    fun slotIdsResolveOrFallBackToPrimary() {
        assertEquals(PointOperationSlot.Backup, PointOperationSlot.fromId("backup"))
        assertEquals("Câmera 7", PointOperationSlot.fromId("camera_7").label)
        // Null and unknown ids fall back to Primary. camera_N resolves only for some N: camera_7
        // does, but camera_2, camera_03 and camera_101 do not.
        listOf(null, "x", "camera_2", "camera_03", "camera_101").forEach { assertEquals(PointOperationSlot.Primary, PointOperationSlot.fromId(it)) }
    }

    @Test
    fun coveredPointsStopAtOneHundred() {
        val codes = mutableStateOf((1..99).map { "P$it" }.toSet())
        val point = { c: String -> CcvPointUi(c, c, "", "", 0.0, 0.0) }
        // With 99 codes already chosen, A brings the set to the cap of 100 and B is refused.
        // Unticking A still works at the cap.
        CoveredPointToggle(point("A"), codes)(true)
        CoveredPointToggle(point("B"), codes)(true)
        assertEquals(100, codes.value.size)
        assertFalse("B" in codes.value)
        CoveredPointToggle(point("A"), codes)(false)
        assertFalse("A" in codes.value)
    }

    @Test
    fun offlineInstallationFallsBackAndReloadsTheSelectedProject() {
        runBlocking {
            db.installationPointDao().upsertAll(listOf(InstallationPoint("pt1", "P1", "AC01", "Ponto 1", groupingId = "G1")))
            db.researcherGroupingAccessDao().upsertAll(listOf(ResearcherGroupingAccess("A", "R1", "P1", groupingId = "G1")))
        }
        vm._uiState.update { it.copy(selectedProjectId = "P1") }
        register(" ", "", " Poste 9 ")
        register("", " ", " ", code = "CAM", battery = "BAT")
        val (a, b) = runBlocking { db.installationDao().getAll() }.sortedBy { it.cameraCode }
        // First save, traced: the blank IP becomes sem_camera and the point name " Poste 9 " is
        // trimmed into osd1. " o2 " is trimmed as well, the blank code falls back to AC01, and the
        // null battery becomes SEM_BATERIA.
        assertEquals(listOf("sem_camera", "Poste 9", "o2", "AC01", "SEM_BATERIA"), listOf(a.cameraIp, a.osd1, a.osd2, a.cameraCode, a.batteryCode))
        // Second save: the blank osd1 and blank point name fall back to AC01, while the given code
        // and battery are kept.
        assertEquals(listOf("AC01", "CAM", "BAT"), listOf(b.osd1, b.cameraCode, b.batteryCode))
        assertEquals(snapshot, a.wallClockSnapshot)
        assertEquals("Instalação do ponto AC01 salva offline.", vm._uiState.value.message)
        // Both saves belong to P1's only point, which the reload shows with two movements.
        assertEquals(2, vm._uiState.value.points.single().movements.size)
        // With the database closed, the next save fails, and that failure must come back through
        // errorMessage.
        db.close()
        register("", "x", "y")
        assertTrue(vm._uiState.value.errorMessage!!.startsWith("Falha ao salvar instalação offline"))
    }

    @Test
    fun wallClockFieldsWithAndWithoutSnapshot() {
        val bare = buildInstallationWallClockEventFields(null, 0L)
        // Without a snapshot, only data_instalacao is produced.
        assertEquals(setOf("data_instalacao"), bare.keys)
        val full = buildInstallationWallClockEventFields(snapshot, 0L)
        // The local time is three hours behind UTC, which matches the −180 minute offset below.
        assertEquals("2023-11-14T19:13:20", full["data_instalacao"])
        assertEquals(-180, full["installation_phone_offset_minutes"])
        assertEquals(true, full["installation_auto_time_enabled"])
        assertFalse(full.containsKey("installation_auto_time_zone_enabled"))
        assertEquals("3.15.0", (full["wall_clock_snapshot"] as Map<*, *>)["appVersion"])
    }
}
