/*
 * Builds the recipe list from a JSON file bundled in the app's assets. allData asks getRecipeItems
 * for one named array, getRecipeItems parses the text that loadJsonFromAssets returns, and it
 * turns each array element into a ListItem. A parse error is printed, and the recipes built before
 * it are still returned.
 */
package com.talretix.crockpotrecipes.datas

import android.content.Context

import com.talretix.crockpotrecipes.models.ListItem

import java.nio.charset.Charset

import org.json.JSONException
import org.json.JSONObject

object Data {
    fun allData(context: Context): ArrayList<ListItem>  {
        val allData = ArrayList<ListItem>()
        // Only this one array key is read from the file.
        allData.addAll(getRecipeItems(context, "crock_pot_recipes"))

        return allData
    }
        private fun getRecipeItems(context: Context, arrayName: String): ArrayList<ListItem> {
            val recipeItems = ArrayList<ListItem>()
            try {
                // The asset is read and parsed again on every call; nothing is cached.
                val obj = JSONObject(loadJsonFromAssets(context)!!)
                val recipesArray = obj.getJSONArray(arrayName)
                val length = recipesArray.length()
                // Each element needs all seven string keys; a missing one throws JSONException and
                // stops the loop, so if element 3 lacks "time" only elements 0 to 2 are returned.
                for (i in 0..length - 1) {
                    val jObject = recipesArray.getJSONObject(i)
                    val name = jObject.getString("name")
                    val type = jObject.getString("type")
                    val time = jObject.getString("time")
                    val serve = jObject.getString("serve")
                    val ingredients = jObject.getString("ingredients")
                    val instructions = jObject.getString("instructions")
                    val imageUrl = jObject.getString("image_url")
                    // The constructor arguments are positional, so this order must match
                    // ListItem's parameter order.
                    val recipe = ListItem(name, type, time, serve, ingredients, instructions, imageUrl)
                    recipeItems.add(recipe)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return recipeItems
        }

        // Reads the whole recipes asset as UTF-8 text, or null if it can't be read
        private fun loadJsonFromAssets(context: Context): String? {
            val json: String?
            try {
                val input = context.assets.open("crock_pot_recipes.json")
                // The buffer is sized from available() and filled by one read call.
                val size = input.available()
                val buffer = ByteArray(size)
                input.read(buffer)
                input.close()
                json = String(buffer, Charset.forName("UTF-8"))
            } catch (ex: Exception) {
                ex.printStackTrace()
                // On any exception, including a missing asset, null is returned instead of text.
                return null
            }
            return json
        }

}
