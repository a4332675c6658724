/*
 * Keeps one SQLite table of uploads keyed by uuid, with each row's record id and a status code
 * from the four constants 0 to 3. The companion functions open a new helper for each call, write
 * through it, and close it with use. They are synchronized on the companion, so an insert and an
 * update never run at the same time.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The uploads table: one row per upload (uuid) with its record and status. */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, "uploads.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) =
        db.execSQL("CREATE TABLE uploads (uuid TEXT PRIMARY KEY, record_id INTEGER NOT NULL, status INTEGER NOT NULL)")

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        const val UPLOADING = 0
        const val DONE = 1
        const val FAILED = 2
        const val STOPPED = 3

        @Synchronized
        fun insert(context: Context, uuid: String, recordId: Int, status: Int) = DatabaseHelper(context).use {
            val values = ContentValues().apply { put("uuid", uuid); put("record_id", recordId); put("status", status) }
            // CONFLICT_REPLACE makes a repeated uuid overwrite its row instead of failing; the
            // result is the new row id, or -1 on error.
            it.writableDatabase.insertWithOnConflict("uploads", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }

        /** Sets the status of the upload [currentUuid] of [recordId]; gives the number of rows changed. */
        @Synchronized
        fun update(context: Context, currentUuid: String, status: Int, recordId: Int) = DatabaseHelper(context).use {
            val values = ContentValues().apply { put("status", status) }
            // Both uuid and record id must match, so a uuid stored under another record changes
            // nothing and the function returns 0.
            it.writableDatabase.update("uploads", values, "uuid = ? AND record_id = ?", arrayOf(currentUuid, recordId.toString()))
        }
    }
}
