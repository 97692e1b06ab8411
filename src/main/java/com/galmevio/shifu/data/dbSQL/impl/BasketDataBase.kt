/*
 * Keeps basket lines in SQLite between app starts, one row per product id with its chosen
 * modifiers stored as JSON text. BasketUseCase writes through save, remove and clear, and
 * productList reads every row back.
 */
package com.galmevio.shifu.data.dbSQL.impl

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.galmevio.shifu.domain.model.shifu.Product
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The basket kept between starts: a row a basket line, its chosen modifiers as JSON. */
class BasketDataBase(context: Context) : SQLiteOpenHelper(context, "basket.db", null, 1) {
    private val gson = Gson()

    class BasketItem(val id: String, val count: Int, val modifiers: List<BasketModifier>)

    class BasketModifier(val groupId: String?, val modifierId: String?, val amount: Int)

    override fun onCreate(db: SQLiteDatabase) {
        // There is no primary key. A row is identified by its id together with the exact modifiers
        // string, so the same product with different modifiers occupies separate rows.
        db.execSQL("CREATE TABLE basket (id TEXT NOT NULL, count INTEGER NOT NULL, modifiers TEXT NOT NULL)")
    }

    /**
     * The version stays 1, so this hook does not run; if the version were raised, the existing
     * table would be left as it is.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Every read runs a fresh query, and use closes the cursor. generateSequence stops at the
     * first null, which moveToNext produces after the last row. The TypeToken keeps the element
     * type, which Gson would otherwise lose and parse as maps.
     */
    val productList: List<BasketItem>
        get() = readableDatabase.rawQuery("SELECT id, count, modifiers FROM basket", null).use { c ->
            val type = object : TypeToken<List<BasketModifier>>() {}.type
            generateSequence { if (c.moveToNext()) BasketItem(c.getString(0), c.getInt(1), gson.fromJson(c.getString(2), type)) else null }.toList()
        }

    /** Stores the product's line (its id and chosen modifiers) with its current amount. */
    fun save(product: Product) {
        // Only modifiers with an amount above 0 are kept. Free ones get a null groupId, and Gson
        // omits null fields. For example, free modifier m1 with amount 2 gives
        // [{"modifierId":"m1","amount":2}]. The same selection in the same order always yields the
        // same string, which the delete below relies on.
        val modifiers = gson.toJson(product.modifiers.filter { it.amount > 0 }.map { BasketModifier(null, it.modifierId, it.amount) } +
            product.groupModifiers.flatMap { g -> g.modifiers.filter { it.amount > 0 }.map { BasketModifier(g.modifierId, it.modifierId, it.amount) } })
        // Deleting first makes the insert replace an earlier row for the same line, so the stored
        // count becomes product.amount rather than a second row. The two steps do not run in one
        // transaction.
        writableDatabase.delete("basket", "id = ? AND modifiers = ?", arrayOf(product.id, modifiers))
        writableDatabase.insert("basket", null, ContentValues().apply {
            put("id", product.id)
            put("count", product.amount)
            put("modifiers", modifiers)
        })
    }

    fun remove(product: Product) {
        // Removes every row with this id, whatever its modifiers.
        writableDatabase.delete("basket", "id = ?", arrayOf(product.id))
    }

    fun clear() {
        writableDatabase.delete("basket", null, null)
    }
}
