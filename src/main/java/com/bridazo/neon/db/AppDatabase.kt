/*
 * Declares the Room database over six entity tables, and two migrations that bring an older schema
 * up to version 3. Room generates the concrete class, and callers reach the tables only through
 * the two DAO accessors. The migrations only add columns and create tables, so rows already stored
 * survive an upgrade. An upgrade from version 1 or 2 keeps its data only if these migrations are
 * registered on the Room builder.
 */
package com.bridazo.neon.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.bridazo.neon.model.AppGameItem
import com.bridazo.neon.model.Bookmark
import com.bridazo.neon.model.MainUser
import com.bridazo.neon.model.NotificationItem
import com.bridazo.neon.model.forum.CommentDB
import com.bridazo.neon.model.forum.VoteDB

/**
 * Room compares VERSION with the version stored in the file on open. When the two differ, it needs
 * a chain of migrations that covers every step, or opening the database fails unless a destructive
 * fallback is configured.
 */
@Database(entities = [NotificationItem::class, Bookmark::class, MainUser::class, VoteDB::class, CommentDB::class, AppGameItem::class],
                     version = AppDatabase.VERSION)

abstract class AppDatabase : RoomDatabase() {

    companion object {
        const val NAME = "main_database.db"
        const val VERSION = 3
        /**
         * Existing notification rows get the column defaults, so they become notification_blocker
         * 1 and message_protection 0. The SQL for the new tables must match the entity definitions
         * exactly, or Room's schema check throws after migrating.
         */
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {

            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `notification_item` ADD `notification_blocker` INTEGER NOT NULL DEFAULT 1")
                database.execSQL("ALTER TABLE `notification_item` ADD `message_protection` INTEGER NOT NULL DEFAULT 0")
                database.execSQL("CREATE TABLE `app_game_item` (`package_name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`package_name`))")
                database.execSQL("CREATE TABLE `bookmark` (`_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `icon` TEXT NOT NULL, `creation_time` INTEGER NOT NULL, PRIMARY KEY(`_id`))")
            }
        }

        /**
         * The end version is VERSION, not a literal 3. Raising VERSION without adding a migration
         * would make this one claim to jump from 2 straight to the new number.
         */
        val MIGRATION_2_3: Migration = object : Migration(2, VERSION) {

            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE `comment` (`_id` TEXT NOT NULL PRIMARY KEY, `theme_id` TEXT NOT NULL)")
                database.execSQL("CREATE TABLE `vote` (`theme_id` TEXT NOT NULL PRIMARY KEY, `interview_id` INTEGER NOT NULL)")
                database.execSQL("CREATE TABLE `main_user` (`_id` TEXT NOT NULL PRIMARY KEY, `image` TEXT NOT NULL, `color` TEXT NOT NULL)")
            }
        }
    }

    /**
     * Room implements both accessors and returns DAOs bound to this database instance.
     */
    abstract fun dataDao(): FunctionsDao
    abstract fun communityDao(): CommunityDao
}
