/*
 * Defines the Room database at schema version 13. It ties seven entity tables to their DAO
 * accessors and holds the chain of hand-written migrations that upgrade an on-device file from
 * version 3 onward. When these Migration objects are passed to the database builder, Room runs
 * every step between the stored version and 13 in order. A version 3 file therefore passes through
 * ten steps, each building on the columns the one before added. After the last step Room checks
 * the resulting tables against the entity classes, so the combined SQL has to yield the columns,
 * types and nullability the entities declare. exportSchema is off, so no schema JSON is written at
 * build time.
 */
package com.example.configuradorcameras

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.example.configuradorcameras.dao.InstallationDao
import com.example.configuradorcameras.dao.InstallationPointDao
import com.example.configuradorcameras.dao.ProjectDao
import com.example.configuradorcameras.dao.ResearcherDao
import com.example.configuradorcameras.dao.ResearcherGroupingAccessDao
import com.example.configuradorcameras.models.*

@Database(
    version = 13,
    entities = [Project::class, InstallationPoint::class, Installation::class, Researcher::class,
        ResearcherGroupingAccess::class, OccurrenceEntity::class, NotificationEntity::class],
    exportSchema = false
)
/**
 * Room routes fields whose types SQLite cannot store directly through the converter class listed
 * here, for every entity and DAO in this database.
 */
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    // Room generates the bodies of these abstract accessors, so callers obtain DAOs from the built
    // database instance rather than constructing them.
    abstract fun projectDao(): ProjectDao
    abstract fun installationPointDao(): InstallationPointDao
    abstract fun installationDao(): InstallationDao
    abstract fun notificationDao(): NotificationDao
    abstract fun occurrenceDao(): OccurrenceDao
    abstract fun researcherDao(): ResearcherDao
    abstract fun researcherGroupingAccessDao(): ResearcherGroupingAccessDao

    // The migrations live in the companion so the code that builds the database can reference
    // them; Room only runs a migration that has been handed to its builder.
    companion object {
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // A nullable ADD COLUMN leaves every existing notification row with NULL in the
                // new column, so no default value is needed here.
                database.execSQL("ALTER TABLE notifications ADD COLUMN cameraIp TEXT")
                database.execSQL("ALTER TABLE notifications ADD COLUMN rawSettingsJson TEXT")
                database.execSQL("ALTER TABLE notifications ADD COLUMN latitude REAL")
                database.execSQL("ALTER TABLE notifications ADD COLUMN longitude REAL")
            }
        }

        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE notifications ADD COLUMN azimuth REAL")
            }
        }

        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // IF NOT EXISTS turns each create into a no-op when the table is already present.
                // In that case the table's existing columns stay as they are and are not reshaped
                // to this definition.
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS researchers (
                        id TEXT PRIMARY KEY NOT NULL,
                        name TEXT NOT NULL,
                        email TEXT,
                        phone TEXT,
                        active INTEGER NOT NULL,
                        createdAt INTEGER NOT NULL,
                        updatedAt INTEGER NOT NULL
                    )
                """
                )
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS projects (
                        id TEXT PRIMARY KEY NOT NULL,
                        name TEXT NOT NULL,
                        description TEXT,
                        client TEXT,
                        startDate TEXT,
                        endDate TEXT,
                        status TEXT NOT NULL,
                        pointsCount INTEGER NOT NULL,
                        createdAt INTEGER NOT NULL,
                        updatedAt INTEGER NOT NULL,
                        syncedAt INTEGER NOT NULL
                    )
                """
                )
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS installation_points (
                        id TEXT PRIMARY KEY NOT NULL,
                        projectId TEXT NOT NULL,
                        code TEXT NOT NULL,
                        name TEXT NOT NULL,
                        description TEXT,
                        latitude REAL NOT NULL,
                        longitude REAL NOT NULL,
                        address TEXT,
                        type TEXT NOT NULL,
                        status TEXT NOT NULL,
                        cameraCode TEXT,
                        batteryCode TEXT,
                        installationDate INTEGER,
                        installedBy TEXT,
                        notes TEXT,
                        createdAt INTEGER NOT NULL,
                        updatedAt INTEGER NOT NULL,
                        syncedAt INTEGER NOT NULL
                    )
                """
                )
                // Later steps add isBackup, isReinstallation, wallClockSnapshot,
                // installationGroupId, installationSlot and coveredPointCodes to this table, so
                // its version 13 shape is this definition plus those six columns.
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS installations (
                        id TEXT PRIMARY KEY NOT NULL,
                        pointId TEXT NOT NULL,
                        projectId TEXT NOT NULL,
                        researcherId TEXT NOT NULL,
                        cameraIp TEXT NOT NULL,
                        osd1 TEXT NOT NULL,
                        osd2 TEXT NOT NULL,
                        cameraCode TEXT NOT NULL,
                        batteryCode TEXT NOT NULL,
                        serviceType TEXT NOT NULL,
                        latitude REAL,
                        longitude REAL,
                        azimuth REAL,
                        photoUrls TEXT NOT NULL,
                        localPhotosPaths TEXT NOT NULL,
                        syncStatus TEXT NOT NULL,
                        syncedAt INTEGER NOT NULL,
                        timestamp INTEGER NOT NULL,
                        notes TEXT
                    )
                """
                )
            }
        }

        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite refuses to add a NOT NULL column without a non-null default, so the
                // default both satisfies that rule and fills every existing point row with the
                // text [].
                database.execSQL("ALTER TABLE installation_points ADD COLUMN movements TEXT NOT NULL DEFAULT '[]'")
            }
        }

        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // AUTOINCREMENT keeps SQLite from reusing the ids of deleted occurrences, and
                // syncedToFirebase falls back to 0 and syncedAt to NULL when an insert leaves them
                // out.
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS occurrences (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        name TEXT NOT NULL,
                        description TEXT NOT NULL,
                        projectCode TEXT NOT NULL,
                        pointCode TEXT NOT NULL,
                        pointName TEXT NOT NULL,
                        cameraIp TEXT NOT NULL,
                        latitude REAL,
                        longitude REAL,
                        azimuth REAL,
                        photosPaths TEXT NOT NULL,
                        photosCount INTEGER NOT NULL,
                        createdAt INTEGER NOT NULL,
                        syncedToFirebase INTEGER NOT NULL DEFAULT 0,
                        syncedAt INTEGER
                    )
                """
                )
            }
        }

        val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // groupingId is nullable, so points created before this step hold NULL until
                // something writes a grouping for them.
                database.execSQL("ALTER TABLE installation_points ADD COLUMN groupingId TEXT")
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS researcher_grouping_access (
                        id TEXT PRIMARY KEY NOT NULL,
                        researcherId TEXT NOT NULL,
                        projectId TEXT NOT NULL,
                        projectName TEXT,
                        groupingId TEXT NOT NULL,
                        groupingName TEXT,
                        groupingType TEXT,
                        canView INTEGER NOT NULL,
                        canTabulate INTEGER NOT NULL,
                        canEdit INTEGER NOT NULL,
                        role TEXT,
                        allowedPointIds TEXT NOT NULL,
                        allowedPointCodes TEXT NOT NULL,
                        totalAllowedPoints INTEGER NOT NULL,
                        active INTEGER NOT NULL,
                        updatedAt INTEGER NOT NULL,
                        syncedAt INTEGER NOT NULL
                    )
                """
                )
            }
        }

        val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing installations get isBackup 0 through the required default.
                // MIGRATION_12_13 later reads this column to set installationSlot, so this step
                // has to run before that one.
                database.execSQL("ALTER TABLE installations ADD COLUMN isBackup INTEGER NOT NULL DEFAULT 0")
            }
        }

        val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // As with isBackup, the NOT NULL column needs a default, so every installation
                // that predates this step reads as isReinstallation 0.
                database.execSQL("ALTER TABLE installations ADD COLUMN isReinstallation INTEGER NOT NULL DEFAULT 0")
            }
        }

        val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE installations ADD COLUMN wallClockSnapshot TEXT")
            }
        }

        val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // installationGroupId is nullable and starts as NULL for every existing
                // installation.
                database.execSQL("ALTER TABLE installations ADD COLUMN installationGroupId TEXT")
                // Every existing row is first given 'primary' through the default, and the UPDATE
                // below then corrects the backup rows.
                database.execSQL("ALTER TABLE installations ADD COLUMN installationSlot TEXT NOT NULL DEFAULT 'primary'")
                database.execSQL("ALTER TABLE installations ADD COLUMN coveredPointCodes TEXT NOT NULL DEFAULT '[]'")
                // This has to run after the ADD COLUMN above, because installationSlot does not
                // exist before it. A row with isBackup 1 becomes 'backup', while a row with
                // isBackup 0 keeps 'primary'. The isBackup column itself is left in place.
                database.execSQL("UPDATE installations SET installationSlot = 'backup' WHERE isBackup = 1")
            }
        }
    }
}
