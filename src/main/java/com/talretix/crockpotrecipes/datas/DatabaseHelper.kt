/*
 * Stores recipes in a single SQLite table and reads them back, either as list items or one column
 * at a time. Callers get the shared helper from getInstance. The first database access runs
 * onCreate, which builds the table, and addItems then inserts rows with the favorite flag set to
 * false. Rows are keyed by their generated _id, which the per-column getters and setFavoriteById
 * take as input. getRowByType and getFavoriteRowList copy whole rows into ListItem objects. A row
 * starts as not favorite and appears in the favorite queries once setFavoriteById stores true for
 * its id.
 */
package com.talretix.crockpotrecipes.datas

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.talretix.crockpotrecipes.models.ListItem

class DatabaseHelper(private val context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
    /**
     * Holds the singleton and the schema names; the COL_ names are not private, so other code can
     * read cursor columns by them.
     */
    companion object {

        /**
         * Null until the first getInstance call, then reused by every later call.
         */
        private var instance: DatabaseHelper? = null

        /**
         * Only the first call constructs the helper, so the context passed on any later call is
         * ignored.
         */
        fun getInstance(context: Context): DatabaseHelper {
            if (instance == null) {
                instance = DatabaseHelper(context)
            }

            // The cast cannot fail here, because the branch above has just filled a null instance.
            return instance as DatabaseHelper
        }

        //DB INFO
        private val DB_NAME = "Database.db"

        //TABLE INFO
        private val TABLE_NAME = "databaseTable"

        //DB INFO
        private val DB_VERSION = 1

        //COLUMN INFO
        val COL_ID = "_id"
        val COL_NAME = "name"
        val COL_TYPE = "type"
        val COL_TIME = "time"
        val COL_SERVE = "servings"
        val COL_INGREDIENT = "ingredients"
        val COL_INSTRUCTION = "instructions"
        val COL_IMAGE_URL = "image_url"
        /**
         * Declared BOOLEAN, but SQLite stores the Boolean values put by addItems and
         * setFavoriteById as 0 or 1. That is why the favorite queries compare against "1".
         */
        val COL_FAVORITE = "favorite"

        //CREATE TABLE
        private val CREATE_TABLE = " CREATE TABLE " +
                TABLE_NAME + " (  " +
                COL_ID + "  INTEGER PRIMARY KEY AUTOINCREMENT,  " +
                COL_NAME + "  TEXT,  " +
                COL_TYPE + "  TEXT, " +
                COL_TIME + "  TEXT,  " +
                COL_SERVE + "  TEXT, " +
                COL_INGREDIENT + " TEXT,  " +
                COL_INSTRUCTION + "  TEXT,  " +
                COL_IMAGE_URL + "  TEXT,  " +
                COL_FAVORITE + "  BOOLEAN )"

        // ALL COLUMN
        private val COLUMN = arrayOf(
            COL_ID,
            COL_NAME,
            COL_TYPE,
            COL_TIME,
            COL_SERVE,
            COL_INGREDIENT,
            COL_INSTRUCTION,
            COL_IMAGE_URL,
            COL_FAVORITE
        )


    }

    //CREATE TABLE
    override fun onCreate(db: SQLiteDatabase) {
        // AUTOINCREMENT on _id makes ids start at 1 and keeps SQLite from reusing an id after
        // deletion; every other column is TEXT except the favorite flag.
        db.execSQL(CREATE_TABLE)
    }

    /**
     * Any version change drops the whole table, so all stored recipes are lost and onCreate
     * rebuilds it empty.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(" DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    //INSERT DATA TO DB
    fun addItems(
        name: String,
        type: String,
        time: String,
        serve: String,
        ingredients: String,
        instructions: String,
        imageUrl: String
    ): Long {

        val database = this.readableDatabase
        val values = ContentValues()
        values.put(COL_NAME, name)
        values.put(COL_TYPE, type)
        values.put(COL_TIME, time)
        values.put(COL_SERVE, serve)
        values.put(COL_INGREDIENT, ingredients)
        values.put(COL_INSTRUCTION, instructions)
        values.put(COL_IMAGE_URL, imageUrl)
        // Every new recipe starts as not favorite.
        values.put(COL_FAVORITE, false)

        // insert returns the new row id, or -1 when the row cannot be written.
        var result = database.insert(TABLE_NAME, null, values)

        // Ids start at 1, so a positive result means success; a failed insert is reported to the
        // caller as 0 instead of -1.
        if (result > 0) {
            database.close()
        } else {
            result = 0
        }

        return result
    }

    //RETURN ALL ROWS OF THE GIVEN TYPE
    fun getRowByType(type: String): List<Any> {

        // Typed as Any, but each element added below is a ListItem.
        val rowList: MutableList<Any> = ArrayList()

        val db = this.writableDatabase
        // The type is a bound argument, so it must match the stored text exactly; no order is
        // requested, so rows come back in whatever order SQLite returns them.
        val cursor = db.query(
            TABLE_NAME,
            COLUMN,
            "$COL_TYPE = ? ",
            arrayOf(type),
            null, null, null, null
        )

        // moveToFirst is false on an empty result, which skips the loop and returns an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val listItem = ListItem()
                // getColumnIndexOrThrow throws if a column is absent from the projection; every
                // column read here is listed in COLUMN, so each lookup resolves.
                listItem.id = cursor.getInt(cursor.getColumnIndexOrThrow(COL_ID))
                listItem.name = cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME))
                listItem.type = cursor.getString(cursor.getColumnIndexOrThrow(COL_TYPE))
                listItem.time = cursor.getString(cursor.getColumnIndexOrThrow(COL_TIME))
                listItem.serve = cursor.getString(cursor.getColumnIndexOrThrow(COL_SERVE))
                listItem.ingredients = cursor.getString(cursor.getColumnIndexOrThrow(COL_INGREDIENT))
                listItem.instructions = cursor.getString(cursor.getColumnIndexOrThrow(COL_INSTRUCTION))
                listItem.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow(COL_IMAGE_URL))

                rowList.add(listItem)
            } while (cursor.moveToNext())

        }
        // Releases the cursor whether or not any rows were read.
        cursor?.close()
        return rowList

    }


    /**
     * Reads only the name column of the row with this id; for example, id 7 is bound as the string
     * "7".
     */
    fun getNameById(id: Int): String {

        val db = this.readableDatabase

        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_NAME), "$COL_ID = ?",
            arrayOf(id.toString()), null, null, null, null
        )


        // With no matching row, a fixed placeholder string is returned instead of null; also
        // closes the cursor after the value is chosen, on either branch.
        return if (cursor.moveToFirst()) {

            // The projection holds a single column, so getColumnIndex resolves to index 0.
            cursor.getString(cursor.getColumnIndex(COL_NAME))
        } else {

            "No Name Found"
        }.also { cursor.close() }

    }

    /**
     * Same single-column lookup as getNameById, reading the type column and falling back to a
     * placeholder.
     */
    fun getTypesById(id: Int): String {

        val db = this.readableDatabase

        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_TYPE), "$COL_ID = ?",
            arrayOf(id.toString()), null, null, null, null
        )


        return if (cursor.moveToFirst()) {

            cursor.getString(cursor.getColumnIndex(COL_TYPE))
        } else {
            "No TYPE Found"
        }.also { cursor.close() }

    }

    /**
     * Same lookup pattern, for the time column.
     */
    fun getTimeById(id: Int): String {

        val db = this.readableDatabase

        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_TIME), "$COL_ID = ?",
            arrayOf(id.toString()), null, null, null, null
        )


        return if (cursor.moveToFirst()) {

            cursor.getString(cursor.getColumnIndex(COL_TIME))
        } else {
            "No Pre Time Found"
        }.also { cursor.close() }

    }

    /**
     * Same lookup pattern, for the servings column.
     */
    fun getServeById(id: Int): String {

        val db = this.readableDatabase

        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_SERVE), "$COL_ID = ?",
            arrayOf(id.toString()), null, null, null, null
        )


        return if (cursor.moveToFirst()) {

            cursor.getString(cursor.getColumnIndex(COL_SERVE))
        } else {
            "No Servings Found"
        }.also { cursor.close() }

    }

    /**
     * Same lookup pattern, for the ingredients column.
     */
    fun getIngredientsById(id: Int): String {

        val db = this.readableDatabase

        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_INGREDIENT), "$COL_ID = ?",
            arrayOf(id.toString()), null, null, null, null
        )


        return if (cursor.moveToFirst()) {

            cursor.getString(cursor.getColumnIndex(COL_INGREDIENT))
        } else {
            "No TYPE Found"
        }.also { cursor.close() }

    }

    /**
     * Same lookup pattern, for the instructions column.
     */
    fun getInstructionsById(id: Int): String {

        val db = this.readableDatabase

        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_INSTRUCTION), "$COL_ID = ?",
            arrayOf(id.toString()), null, null, null, null
        )


        return if (cursor.moveToFirst()) {

            cursor.getString(cursor.getColumnIndex(COL_INSTRUCTION))
        } else {
            "No TYPE Found"
        }.also { cursor.close() }

    }

    /**
     * Same lookup pattern, for the image URL column.
     */
    fun getImageUrlById(id: Int): String {

        val db = this.readableDatabase

        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_IMAGE_URL), "$COL_ID = ?",
            arrayOf(id.toString()), null, null, null, null
        )


        return if (cursor.moveToFirst()) {

            cursor.getString(cursor.getColumnIndex(COL_IMAGE_URL))
        } else {
            "No IMAGE URL Found"
        }.also { cursor.close() }

    }

    /**
     * Writes the flag for the row with this id. An id with no row changes nothing and raises no
     * error, because the affected-row count from update is not checked.
     */
    fun setFavoriteById(id: Int, isFavorite: Boolean) {

        val values = ContentValues()
        values.put(COL_FAVORITE, isFavorite)

        val db = this.writableDatabase
        db.update(TABLE_NAME, values, "$COL_ID = ?", arrayOf(id.toString()))
    }

    /**
     * Returns the stored flag as an Int: 1 for true and 0 for false. An unknown id also yields 0,
     * so it looks the same as a non-favorite row.
     */
    fun getFavoriteById(id: Int): Int {
        val db = this.readableDatabase
        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_FAVORITE), "$COL_ID = ?",
            arrayOf(id.toString()), null, null, null, null
        )

        return if (cursor.moveToFirst()) {

            cursor.getInt(cursor.getColumnIndex(COL_FAVORITE))
        } else {
            0
        }.also { cursor.close() }

    }


    /**
     * Returns the cursor still open over all favorite rows; the caller owns it and must close it.
     */
    fun searchByFavorites(): Cursor {
        val db = this.readableDatabase
        return db.query(
            TABLE_NAME,
            COLUMN,
            "$COL_FAVORITE = ?",
            arrayOf("1"),
            null, null, null, null
        )
    }


    /**
     * Builds the same ListItem list as getRowByType, filtered on the favorite flag instead of the
     * type; with no favorites the list is empty.
     */
    fun getFavoriteRowList(): List<Any> {

        val rowList: MutableList<Any> = ArrayList()

        val db = this.writableDatabase
        val cursor = db.query(
            TABLE_NAME,
            COLUMN,
            "$COL_FAVORITE = ?",
            arrayOf("1"),
            null, null, null, null
        )


        // moveToFirst is false when no favorites exist, which leaves rowList empty.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val listItem = ListItem()
                listItem.id = cursor.getInt(cursor.getColumnIndexOrThrow(COL_ID))
                listItem.name = cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME))
                listItem.type = cursor.getString(cursor.getColumnIndexOrThrow(COL_TYPE))
                listItem.time = cursor.getString(cursor.getColumnIndexOrThrow(COL_TIME))
                listItem.serve = cursor.getString(cursor.getColumnIndexOrThrow(COL_SERVE))
                listItem.ingredients =
                    cursor.getString(
                        cursor.getColumnIndexOrThrow(
                            COL_INGREDIENT
                        )
                    )
                listItem.instructions =
                    cursor.getString(
                        cursor.getColumnIndexOrThrow(COL_INSTRUCTION)
                    )
                listItem.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow(COL_IMAGE_URL))


                rowList.add(listItem)
            } while (cursor.moveToNext())

        }
        // Closes the cursor on both the empty and the filled path before the list is returned.
        cursor?.close()
        return rowList

    }


}
