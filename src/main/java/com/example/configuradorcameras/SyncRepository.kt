/*
 * Phone-first store for the field survey. Room holds projects, points, researchers, grouping
 * access, installations and occurrences, and photos are files under filesDir/photos/<project>.
 * downloadAll pulls reference data from Firestore while keeping additions made on the phone. The
 * save methods write rows and append a movement to the point, and syncPending uploads photos, then
 * documents, and marks the rows synced. The other methods report, export or delete what is stored.
 * Data reaches the server only through syncPending.
 */
package com.example.configuradorcameras

import android.content.Context
import com.example.configuradorcameras.models.Installation
import com.example.configuradorcameras.models.InstallationPoint
import com.example.configuradorcameras.models.OccurrenceEntity
import com.example.configuradorcameras.models.PointMovement
import com.example.configuradorcameras.models.Project
import com.example.configuradorcameras.models.Researcher
import com.example.configuradorcameras.models.ResearcherGroupingAccess
import com.example.configuradorcameras.models.WallClockSnapshot
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.util.UUID

class CachedPoints(val points: List<InstallationPoint>)

data class SyncConferenceStatus(
    val syncedInstallations: Int,
    val pendingInstallations: Int,
    val syncedOccurrences: Int,
    val pendingOccurrences: Int,
    val pendingItems: List<String>
)

data class ExportResult(val path: String, val rows: Int)

data class LocalDatabase(
    val projects: List<Project>,
    val points: List<InstallationPoint>,
    val installations: List<Installation>,
    val occurrences: List<OccurrenceEntity>,
    val photos: List<String>
)

/** An access without point lists covers its whole grouping. */
private val ResearcherGroupingAccess.wholeGrouping get() = allowedPointIds.isEmpty() && allowedPointCodes.isEmpty()

/** Room cache of the survey and its exchange with Firebase. */
class SyncRepository(
    private val context: Context,
    private val db: AppDatabase,
    private val firebase: FirebaseRepository
) {
    private val gson = Gson()

    /**
     * The photo folder layout is relied on by export, which filters paths on
     * "/photos/<projectId>/", and by localDatabase, which walks the whole photos folder.
     */
    private fun photoDir(projectId: String) = File(context.filesDir, "photos/$projectId")

    /** Firestore documents as entities; missing fields take the given defaults. */
    private suspend fun <T> download(collection: String, type: Class<T>, defaults: (String) -> Map<String, Any?>): List<T> =
        firebase.getDocuments(collection).getOrThrow().map { (id, fields) ->
            gson.fromJson(gson.toJsonTree(defaults(id) + fields + mapOf("id" to id, "syncedAt" to System.currentTimeMillis())), type)
        }

    /** Downloads projects, points, researchers and grouping access into Room; returns the project count. */
    suspend fun downloadAll(): Result<Int> = runCatching {
        // Later maps win in download's merge. A project document without a name gets its id as
        // name and status "active", a field sent by the server replaces its default, and id and
        // syncedAt always replace both.
        val projects = download("projects", Project::class.java) { mapOf("name" to it, "status" to "active") }
        val points = download("installation_points", InstallationPoint::class.java) {
            mapOf("projectId" to "", "code" to it, "name" to it, "type" to "ccv", "status" to "pending", "movements" to emptyList<Any>())
        }
        val researchers = download("researchers", Researcher::class.java) { mapOf("name" to it, "active" to true) }
        val access = download("researcher_grouping_access", ResearcherGroupingAccess::class.java) {
            mapOf("researcherId" to "", "projectId" to "", "groupingId" to "", "canView" to true, "active" to true,
                "allowedPointIds" to emptyList<String>(), "allowedPointCodes" to emptyList<String>())
        }
        // Read before any upsert, so it still holds the phone's copy of every point, including
        // points added only on the phone, for the merges below.
        val local = db.installationPointDao().getAll().associateBy { it.id }
        // pointsCount counts only the downloaded points, so points that exist only on the phone
        // are not included.
        db.projectDao().upsertAll(projects.map { p -> p.copy(pointsCount = points.count { it.projectId == p.id }) })
        // Events recorded on the phone are kept when the server's copy of a point has fewer.
        db.installationPointDao().upsertAll(points.map { p ->
            local[p.id]?.takeIf { it.movements.size > p.movements.size }?.let { p.copy(movements = it.movements) } ?: p
        })
        db.researcherDao().upsertAll(researchers)
        // Points added on the phone (not on the server) stay in the access rows they were given.
        val serverIds = points.map { it.id }.toSet()
        // For each server access row, the phone-only ids are those in the stored copy of the same
        // row that the server doesn't know but that exist as local points. They are appended and
        // the total is raised by their number. Example: the server sends [a, b] with total 2 and
        // the stored row also has local point c, giving [a, b, c] with total 3. Whole-grouping
        // rows are kept exactly as sent.
        db.researcherGroupingAccessDao().upsertAll(access.map { a ->
            val phoneOnly = db.researcherGroupingAccessDao().getFor(a.researcherId, a.projectId).find { it.id == a.id }
                ?.allowedPointIds.orEmpty().filter { it !in serverIds && it in local }
            if (a.wholeGrouping || phoneOnly.isEmpty()) a
            else a.copy(allowedPointIds = a.allowedPointIds + phoneOnly, totalAllowedPoints = a.totalAllowedPoints + phoneOnly.size)
        })
        projects.size
    }

    suspend fun getProjects() = db.projectDao().getAll()

    suspend fun getResearchers() = db.researcherDao().getAll()

    /** The project's points that the researcher's grouping access allows. */
    suspend fun getCachedPointsForResearcher(projectId: String, researcherId: String): CachedPoints {
        // A point passes if any access row allows it: a whole-grouping row through a matching
        // groupingId, and any other row through a listed id or code. Without access rows the list
        // is empty.
        val access = db.researcherGroupingAccessDao().getFor(researcherId, projectId)
        return CachedPoints(db.installationPointDao().getByProject(projectId).filter { p ->
            access.any { a ->
                if (a.wholeGrouping) p.groupingId == a.groupingId
                else p.id in a.allowedPointIds || p.code in a.allowedPointCodes
            }
        })
    }

    /** Adds a point made on the phone and gives the researcher access to it. */
    suspend fun addPoint(projectId: String, researcherId: String, name: String, location: String): Result<InstallationPoint> = runCatching {
        // Only the first access row is used. Its groupingId goes to the new point, and it is the
        // row that gets the new id.
        val access = db.researcherGroupingAccessDao().getFor(researcherId, projectId).firstOrNull()
            ?: error("Pesquisador sem acesso ao projeto.")
        val existing = db.installationPointDao().getByProject(projectId)
        // The code comes from the number of stored points in the project. With four points stored,
        // the new point is NOVO5.
        val code = "NOVO" + (existing.size + 1)
        val now = System.currentTimeMillis()
        val point = InstallationPoint(id = UUID.randomUUID().toString(), projectId = projectId, code = code, name = name.trim(),
            address = location.trim(), groupingId = access.groupingId, installedBy = researcherId, createdAt = now, updatedAt = now)
        db.installationPointDao().upsertAll(listOf(point))
        // A whole-grouping row already covers every point of its grouping, so only a limited row
        // needs the new id.
        if (!access.wholeGrouping) db.researcherGroupingAccessDao().upsertAll(listOf(
            access.copy(allowedPointIds = access.allowedPointIds + point.id, totalAllowedPoints = access.totalAllowedPoints + 1)))
        point
    }

    private suspend fun addMovement(projectId: String, pointCode: String, movement: PointMovement) {
        // Does nothing when the project has no point with this code. Otherwise it appends the
        // movement and sets updatedAt to the movement's time.
        val point = db.installationPointDao().getByCode(projectId, pointCode) ?: return
        db.installationPointDao().upsertAll(listOf(point.copy(movements = point.movements + movement, updatedAt = movement.timestamp)))
    }

    /** Writes a photo of the point into the project's folder; the file name carries the time. */
    fun savePhoto(projectId: String, pointCode: String, bytes: ByteArray): String {
        // Names have the form <pointCode>_<millis>.jpg. saveInstallationOffline reads the part
        // after the last underscore as the capture time.
        val file = File(photoDir(projectId), "${pointCode}_${System.currentTimeMillis()}.jpg")
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
        return file.path
    }

    /**
     * pointId is used as the point code in two places: as the photo file prefix and as the key of
     * the movement lookup. It must therefore match the code given to savePhoto and stored on the
     * point, and projectCode must be the project id used there.
     */
    suspend fun saveInstallationOffline(
        pointId: String, projectCode: String, researcherId: String, ipCode: String, osd1: String, osd2: String,
        cameraSerial: String, batterySerial: String, serviceType: String, photoPaths: List<String>,
        latitude: Double?, longitude: Double?, azimuth: Float?, notes: String?, isBackup: Boolean,
        isReinstallation: Boolean, installationSlot: String, coveredPointCodes: List<String>,
        capturedWallClockSnapshot: WallClockSnapshot, evidenceCapturedAfterMillis: Long?
    ): Result<Installation> = runCatching {
        // Photos of this point taken since evidenceCapturedAfterMillis belong to this installation.
        val evidence = evidenceCapturedAfterMillis?.let { after ->
            photoDir(projectCode).listFiles().orEmpty().filter {
                // The underscore after the id keeps P1 from taking P10's files. A name without a
                // readable time counts as 0. For example, with after = 1000, P1_999.jpg is skipped
                // and P1_1500.jpg is attached.
                it.name.startsWith(pointId + "_") && (it.nameWithoutExtension.substringAfterLast('_').toLongOrNull() ?: 0) >= after
            }.map { it.path }
        }.orEmpty()
        val installation = Installation(
            id = UUID.randomUUID().toString(), pointId = pointId, projectId = projectCode, researcherId = researcherId,
            cameraIp = ipCode, osd1 = osd1, osd2 = osd2, cameraCode = cameraSerial, batteryCode = batterySerial,
            serviceType = serviceType, latitude = latitude, longitude = longitude, azimuth = azimuth,
            localPhotosPaths = photoPaths + evidence, timestamp = capturedWallClockSnapshot.capturedAtEpochMillis,
            notes = notes, isBackup = isBackup, isReinstallation = isReinstallation,
            wallClockSnapshot = capturedWallClockSnapshot, installationGroupId = "$projectCode/$pointId",
            installationSlot = installationSlot, coveredPointCodes = coveredPointCodes
        )
        db.installationDao().insert(installation)
        addMovement(projectCode, pointId, PointMovement(serviceType, installation.timestamp, installationSlot, cameraSerial))
        installation
    }

    /** Replaces the photo of the point's latest installation; it goes to Firebase again. */
    suspend fun replaceInstallationPhoto(projectId: String, pointCode: String, bytes: ByteArray): Result<String> = runCatching {
        // Takes only rows of type Installation for the point, so battery replacements and removals
        // are ignored, and uses the first row after sorting with
        // SyncRepositoryTimestampDescComparator. Its files are deleted and the row is written
        // again with the same id and a single new photo, with no URLs and status "pending", so
        // syncPending picks it up again.
        val last = db.installationDao().getByProject(projectId)
            .filter { it.pointId == pointCode && it.serviceType == PointActionType.Installation.id }
            .sortedWith(SyncRepositoryTimestampDescComparator()).firstOrNull() ?: error("Ponto sem instalação.")
        last.localPhotosPaths.forEach { File(it).delete() }
        val path = savePhoto(projectId, pointCode, bytes)
        db.installationDao().insert(last.copy(localPhotosPaths = listOf(path), photoUrls = emptyList(), syncStatus = "pending"))
        path
    }

    suspend fun saveOccurrence(
        projectId: String, point: InstallationPoint, name: String, description: String, cameraIp: String,
        latitude: Double?, longitude: Double?, azimuth: Double?, photos: List<ByteArray>
    ): Result<Long> = runCatching {
        // The photo files are written before the row is inserted, so the stored paths already
        // exist. photosCount is how many there are.
        val paths = photos.map { savePhoto(projectId, point.code, it) }
        val occurrence = OccurrenceEntity(name = name.trim(), description = description.trim(), projectCode = projectId,
            pointCode = point.code, pointName = point.name, cameraIp = cameraIp, latitude = latitude, longitude = longitude,
            azimuth = azimuth, photosPaths = paths, photosCount = paths.size)
        val id = db.occurrenceDao().insert(occurrence)
        // The occurrence also shows on the point as a movement carrying the occurrence's name,
        // which latestEvent and the slot helpers leave out.
        addMovement(projectId, point.code, PointMovement(PointActionType.Occurrence.id, occurrence.createdAt, description = occurrence.name))
        id
    }

    /** Which point covers which: the cameras still installed, later installations last. */
    suspend fun getPointCoverage(projectId: String): List<PointCoverage> {
        // An installation counts until a removal of the same point and slot has a time at or after
        // it: installed at 100 and removed at 100 means gone, removed at 90 means still installed.
        // Each remaining installation gives one row per covered code, with the installing point as
        // coveredBy. coverageSource takes the last match, so the comparator's order decides which
        // source wins.
        val all = db.installationDao().getByProject(projectId)
        return all.filter { i ->
            i.serviceType == PointActionType.Installation.id && all.none {
                it.serviceType == PointActionType.Removal.id && it.pointId == i.pointId &&
                    it.installationSlot == i.installationSlot && it.timestamp >= i.timestamp
            }
        }.flatMap { i -> i.coveredPointCodes.map { i to it } }
            .sortedWith(SyncRepositoryPointCoverageComparator())
            .map { (i, code) -> PointCoverage(code, i.pointId) }
    }

    /** Removes the project's rows and its photo files from the phone. */
    suspend fun deleteLocalProject(projectId: String): Result<Unit> = runCatching {
        // Rows go first and the photo folder last. If a step throws, the following steps don't run
        // and the Result carries the error.
        db.installationPointDao().deleteByProject(projectId)
        db.installationDao().deleteByProject(projectId)
        db.occurrenceDao().deleteByProject(projectId)
        db.researcherGroupingAccessDao().deleteByProject(projectId)
        db.projectDao().delete(projectId)
        photoDir(projectId).deleteRecursively()
        // Gives Unit whatever deleteRecursively reports.
        Unit
    }

    /** Sends pending installations (oldest first) and occurrences; returns how many went. */
    suspend fun syncPending(): Result<Int> = runCatching {
        var sent = 0
        // Each installation is marked synced right after its own document is saved. A failure
        // stops the whole sync: earlier rows stay synced, the rest stay pending, and occurrences
        // are not reached. The document id is the row id, so sending the row again writes the same
        // document.
        for (i in db.installationDao().getPending().sortedWith(SyncRepositoryTimestampAscComparator())) {
            // Photos go up before the document so the document can hold their URLs. A photo file
            // that can't be read throws and ends the sync.
            val urls = i.localPhotosPaths.map { upload("installations/${i.projectId}", it) }
            firebase.saveDocument("installations", i.id, mapOf(
                "pointId" to i.pointId, "projectId" to i.projectId, "researcherId" to i.researcherId,
                "cameraIp" to i.cameraIp, "osd1" to i.osd1, "osd2" to i.osd2, "cameraCode" to i.cameraCode,
                "batteryCode" to i.batteryCode, "serviceType" to i.serviceType, "latitude" to i.latitude,
                "longitude" to i.longitude, "azimuth" to i.azimuth, "photoUrls" to urls, "notes" to i.notes,
                "isBackup" to i.isBackup, "isReinstallation" to i.isReinstallation,
                "installationGroupId" to i.installationGroupId, "installationSlot" to i.installationSlot,
                "coveredPointCodes" to i.coveredPointCodes, "timestamp" to i.timestamp
            ) + buildInstallationWallClockEventFields(i.wallClockSnapshot, i.timestamp)).getOrThrow()
            db.installationDao().insert(i.copy(photoUrls = urls, syncStatus = "synced", syncedAt = System.currentTimeMillis()))
            sent++
        }
        for (o in db.occurrenceDao().getPending()) {
            val urls = o.photosPaths.map { upload("occurrences/${o.projectCode}", it) }
            // Occurrences are saved with a null id, so each save creates a new Firestore document.
            firebase.saveDocument("occurrences", null, mapOf(
                "name" to o.name, "description" to o.description, "projectCode" to o.projectCode,
                "pointCode" to o.pointCode, "pointName" to o.pointName, "cameraIp" to o.cameraIp,
                "latitude" to o.latitude, "longitude" to o.longitude, "azimuth" to o.azimuth,
                "photoUrls" to urls, "createdAt" to o.createdAt
            )).getOrThrow()
            db.occurrenceDao().markSynced(o.id, System.currentTimeMillis())
            sent++
        }
        sent
    }

    /**
     * The Storage path is the folder plus the local file name, for example
     * installations/<project>/P1_1500.jpg.
     */
    private suspend fun upload(folder: String, path: String) =
        firebase.uploadPhoto("$folder/${File(path).name}", File(path).readBytes()).getOrThrow()

    /**
     * Installations with any syncStatus other than "pending" count as synced. The listed lines
     * show pending installations first, as "pointId · serviceType", and then unsynced occurrences.
     */
    suspend fun conferenceStatus(): SyncConferenceStatus {
        val installations = db.installationDao().getAll()
        val occurrences = db.occurrenceDao().getAll()
        val pending = installations.filter { it.syncStatus == "pending" }
        return SyncConferenceStatus(
            installations.size - pending.size, pending.size,
            occurrences.count { it.syncedToFirebase }, occurrences.count { !it.syncedToFirebase },
            pending.sortedWith(SyncRepositoryTimestampDescComparator()).map { "${it.pointId} · ${it.serviceType}" } +
                occurrences.filter { !it.syncedToFirebase }.map { "${it.pointCode} · ocorrência ${it.name}" }
        )
    }

    suspend fun localDatabase() = LocalDatabase(
        db.projectDao().getAll(), db.installationPointDao().getAll(), db.installationDao().getAll(),
        db.occurrenceDao().getAll(),
        File(context.filesDir, "photos").walkTopDown().filter { it.isFile }.map { it.path }.toList()
    )

    /** Writes the project's points and events (or, with null, the whole local database) as JSON. */
    suspend fun export(projectId: String?): Result<ExportResult> = runCatching {
        val all = localDatabase()
        // The photo filter includes the slashes, so project p1 keeps .../photos/p1/x.jpg but not
        // .../photos/p10/x.jpg.
        val data = if (projectId == null) all else all.copy(
            projects = all.projects.filter { it.id == projectId },
            points = all.points.filter { it.projectId == projectId },
            installations = all.installations.filter { it.projectId == projectId },
            occurrences = all.occurrences.filter { it.projectCode == projectId },
            photos = all.photos.filter { it.contains("/photos/$projectId/") }
        )
        // Saved in the app's external files directory, or in filesDir when getExternalFilesDir
        // returns null because shared storage is unavailable.
        val file = File(context.getExternalFilesDir(null) ?: context.filesDir,
            "exports/" + (projectId?.let { "projeto_$it" } ?: "banco_local") + "_${System.currentTimeMillis()}.json")
        file.parentFile?.mkdirs()
        file.writeText(GsonBuilder().setPrettyPrinting().create().toJson(data))
        // rows counts projects, points, installations and occurrences. Photo paths are not
        // counted.
        ExportResult(file.path, data.projects.size + data.points.size + data.installations.size + data.occurrences.size)
    }
}
