/*
 * Tests the data layer directly: Data.allData reading recipe JSON from a context's assets, and
 * DatabaseHelper's lookups and favourite flag. The JSON test serves its own assets from a zip
 * built at run time, so it does not depend on the recipes the app ships.
 */
package com.talretix.crockpotrecipes

import android.content.ContextWrapper
import android.content.res.AssetManager
import com.talretix.crockpotrecipes.datas.Data
import com.talretix.crockpotrecipes.datas.DatabaseHelper
import com.talretix.crockpotrecipes.models.ListItem
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class DataRulesTest : AppTestBase() {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Builds one recipe object with all seven fields, leaving out any named in skip; for example,
     * recipe("Second", "serve") has every field except "serve".
     */
    private fun recipe(name: String, vararg skip: String): String =
        listOf("name" to name, "type" to "Crock pot Recipes", "time" to "1 hour", "serve" to "2 servings",
            "ingredients" to "beans", "instructions" to "cook", "image_url" to "file:///android_asset/recipe.png")
            .filter { it.first !in skip }.joinToString(",", "{", "}") { "\"${it.first}\":\"${it.second}\"" }

    @Test
    fun aRecipeMissingAFieldEndsTheReadAndKeepsTheOnesBeforeIt() {
        val apk = folder.newFile("assets.apk")
        ZipOutputStream(apk.outputStream()).use {
            it.putNextEntry(ZipEntry("assets/crock_pot_recipes.json"))
            val json = "{\"crock_pot_recipes\":[${recipe("First")},${recipe("Second", "serve")},${recipe("Third")}]}"
            it.write(json.toByteArray())
        }
        // An AssetManager created by reflection and given the zip through addAssetPath reads files
        // under the zip's assets/ folder. The wrapper context hands it to Data in place of the
        // application's own.
        val assets = AssetManager::class.java.getDeclaredConstructor().newInstance()
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(assets, apk.path)
        val context = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getAssets() = assets
        }
        // Second lacks serve, so the read stops there and Third is dropped even though it is
        // complete.
        assertEquals(listOf("First"), Data.allData(context).map { it.name })
    }

    @Test
    fun unknownIdsGetPlaceholdersAndFavouritesAreSetAndCleared() {
        val helper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
        // Id 42 does not exist here, so each lookup returns its placeholder and the favourite flag
        // reads 0.
        assertEquals("No Name Found", helper.getNameById(42))
        assertEquals("No TYPE Found", helper.getTypesById(42))
        assertEquals(0, helper.getFavoriteById(42))

        helper.addItems("Stew", "Crock pot Recipes", "8 hours", "6 servings", "beef", "cook", "file:///android_asset/recipe.png")
        // No activity runs in this test, so the stew is the only row of its type and index 0 is
        // that stew.
        val id = (helper.getRowByType("Crock pot Recipes")[0] as ListItem).id
        helper.setFavoriteById(id, true)
        assertEquals(listOf("Stew"), helper.getFavoriteRowList().map { (it as ListItem).name })
        helper.setFavoriteById(id, false)
        assertEquals(0, helper.getFavoriteRowList().size)
        assertEquals(0, helper.getFavoriteById(id))
    }
}
