/*
 * SQLite helper for favorites, at schema version 1. It has one table of song id, artist, title and
 * path, with add, lookup by id and delete by id. The table has no unique key, so storing the same
 * id twice leaves two rows; checkifIdExists still answers true, and deleteFavourite removes both.
 */
package com.pelnotra.echo.echo.Helper

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The favorites store: one row per song id, with the artist, title and path it was stored with.
 */
class echoDb(context: Context?) : SQLiteOpenHelper(context, "FavoriteDatabase", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE FavoriteTable (SongID INTEGER, SongArtist TEXT, SongTitle TEXT, SongPath TEXT)")
    }

    /**
     * Called only when the version passed to the constructor rises above the stored one; at
     * version 1 it does nothing.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun storeAsFavorite(id: Int?, artist: String?, songTitle: String?, path: String?) {
        val contentValues = ContentValues()
        contentValues.put("SongID", id)
        contentValues.put("SongArtist", artist)
        contentValues.put("SongTitle", songTitle)
        contentValues.put("SongPath", path)
        writableDatabase.insert("FavoriteTable", null, contentValues)
    }

    fun checkifIdExists(id: Int): Boolean {
        // The id is bound as a parameter and compared against the INTEGER column.
        val cursor = readableDatabase.rawQuery("SELECT SongID FROM FavoriteTable WHERE SongID = ?", arrayOf(id.toString()))
        val exists = cursor.moveToFirst()
        cursor.close()
        return exists
    }

    fun deleteFavourite(id: Int) {
        writableDatabase.delete("FavoriteTable", "SongID = ?", arrayOf(id.toString()))
    }
}
