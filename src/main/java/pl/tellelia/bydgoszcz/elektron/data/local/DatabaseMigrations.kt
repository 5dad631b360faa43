package pl.tellelia.bydgoszcz.elektron.data.local

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Schema steps from version 1 to [AppDatabase]'s version 5. Each step only adds what the
 * schema gained, so stored rows survive every upgrade.
 */
object DatabaseMigrations {

    /** Substitutions gained the subject of the cancelled lesson. */
    val MIGRATION_1_2: Migration = object : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL("ALTER TABLE `substitutions` ADD COLUMN `originalSubject` TEXT")
        }
    }

    /** Announcements can be marked as favourites. */
    val MIGRATION_2_3: Migration = object : Migration(2, 3) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // NOT NULL needs the DEFAULT to fill existing rows. The 0 must match the entity's
            // defaultValue, which Room compares when it validates the migrated table.
            db.execSQL("ALTER TABLE `announcements` ADD COLUMN `isFavorite` INTEGER NOT NULL DEFAULT 0")
        }
    }

    /** The school's daily notices from the substitutions page. */
    val MIGRATION_3_4: Migration = object : Migration(3, 4) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // This must reproduce Room's table for SchoolNoticeEntity as of version 4, before
            // images existed.
            db.execSQL("CREATE TABLE IF NOT EXISTS `school_notices` (`dateEpochDay` INTEGER NOT NULL, `text` TEXT NOT NULL, `updated` TEXT, PRIMARY KEY(`dateEpochDay`))")
        }
    }

    /** Notices keep the images they show, one URL a line. */
    val MIGRATION_4_5: Migration = object : Migration(4, 5) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // The '' default fills existing notices and matches the defaultValue of
            // SchoolNoticeEntity.images.
            db.execSQL("ALTER TABLE `school_notices` ADD COLUMN `images` TEXT NOT NULL DEFAULT ''")
        }
    }

    val ALL: Array<Migration> = arrayOf(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5)
}
