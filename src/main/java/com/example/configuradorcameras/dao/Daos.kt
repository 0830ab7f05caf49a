/*
 * Room DAO interfaces with suspend methods for five tables: projects, installation points,
 * installations, researchers and researcher grouping access. Writes are bulk upserts, except
 * installations, which use insert with REPLACE. Reads mostly filter by projectId, and each child
 * table has a deleteByProject keyed the same way. Deleting a project row does not touch its
 * children here, so clearing a project also needs each deleteByProject call.
 */
package com.example.configuradorcameras.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import com.example.configuradorcameras.models.Installation
import com.example.configuradorcameras.models.InstallationPoint
import com.example.configuradorcameras.models.Project
import com.example.configuradorcameras.models.Researcher
import com.example.configuradorcameras.models.ResearcherGroupingAccess

@Dao
interface ProjectDao {
    /**
     * Upsert updates rows whose id already exists and inserts the rest, so sending the same list
     * twice still leaves one row per id.
     */
    @Upsert
    suspend fun upsertAll(projects: List<Project>)

    /**
     * Sorted with SQLite's default binary collation, so uppercase names come before lowercase
     * ones.
     */
    @Query("SELECT * FROM projects ORDER BY name")
    suspend fun getAll(): List<Project>

    @Query("DELETE FROM projects WHERE id = :projectId")
    suspend fun delete(projectId: String)
}

@Dao
interface InstallationPointDao {
    @Upsert
    suspend fun upsertAll(points: List<InstallationPoint>)

    /**
     * Sorted by code as text, so "P10" comes before "P2".
     */
    @Query("SELECT * FROM installation_points WHERE projectId = :projectId ORDER BY code")
    suspend fun getByProject(projectId: String): List<InstallationPoint>

    /**
     * Null when the project has no point with that code; the same code in another project is not
     * matched.
     */
    @Query("SELECT * FROM installation_points WHERE projectId = :projectId AND code = :code")
    suspend fun getByCode(projectId: String, code: String): InstallationPoint?

    @Query("SELECT * FROM installation_points ORDER BY projectId, code")
    suspend fun getAll(): List<InstallationPoint>

    @Query("DELETE FROM installation_points WHERE projectId = :projectId")
    suspend fun deleteByProject(projectId: String)
}

@Dao
interface InstallationDao {
    /**
     * REPLACE deletes any row with the same key and inserts the new one, so every column comes
     * from the given object rather than being merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(installation: Installation)

    @Query("SELECT * FROM installations WHERE projectId = :projectId")
    suspend fun getByProject(projectId: String): List<Installation>

    /**
     * Matches only the literal lowercase 'pending'; any other spelling is not returned.
     */
    @Query("SELECT * FROM installations WHERE syncStatus = 'pending'")
    suspend fun getPending(): List<Installation>

    @Query("SELECT * FROM installations")
    suspend fun getAll(): List<Installation>

    @Query("DELETE FROM installations WHERE projectId = :projectId")
    suspend fun deleteByProject(projectId: String)
}

@Dao
interface ResearcherDao {
    @Upsert
    suspend fun upsertAll(researchers: List<Researcher>)

    @Query("SELECT * FROM researchers WHERE active = 1 ORDER BY name")
    suspend fun getAll(): List<Researcher>
}

@Dao
interface ResearcherGroupingAccessDao {
    @Upsert
    suspend fun upsertAll(access: List<ResearcherGroupingAccess>)

    /**
     * Room stores these Booleans as 0 and 1, so inactive or non-viewable grants are left out.
     */
    @Query("SELECT * FROM researcher_grouping_access WHERE researcherId = :researcherId AND projectId = :projectId AND active = 1 AND canView = 1")
    suspend fun getFor(researcherId: String, projectId: String): List<ResearcherGroupingAccess>

    @Query("DELETE FROM researcher_grouping_access WHERE projectId = :projectId")
    suspend fun deleteByProject(projectId: String)
}
