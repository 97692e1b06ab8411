/*
 * Reads the ids of wished products from a one-column SQLite table. The id is the primary key, so
 * each id appears at most once. Nothing in this class writes rows.
 */
package com.galmevio.shifu.data.dbSQL.impl

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** Ids of the products the user wished for. */
class WishListDataBase(context: Context) : SQLiteOpenHelper(context, "wishlist.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE wishlist (id TEXT PRIMARY KEY)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    val productList: List<String>
        get() = readableDatabase.rawQuery("SELECT id FROM wishlist", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }
}
