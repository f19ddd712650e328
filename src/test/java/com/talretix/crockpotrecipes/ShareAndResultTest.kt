/*
 * Tests the share action on the details toolbar and ResultActivity, which lists the recipes of the
 * type named by its "Title" extra. The share intent is unwrapped from the chooser that gets
 * started, and the result list is compared with the database.
 */
package com.talretix.crockpotrecipes

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.talretix.crockpotrecipes.activites.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareAndResultTest : AppTestBase() {
    @Test
    fun shareActionSendsTheRecipeAsTextThroughAChooser() {
        startMain()
        val recipe = recipes()[1]
        val details = openDetails(recipe.id)
        val menu = details.findViewById<Toolbar>(R.id.toolbar).menu
        menu.performIdentifierAction(R.id.action_share, 0)

        val chooser = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // Each part must appear somewhere in the shared text; the assertion's message names any
        // part that is missing.
        for (part in listOf(recipe.name!!, recipe.ingredients!!, recipe.instructions!!,
                "https://play.google.com/store/apps/details?id=com.talretix.crockpotrecipes")) {
            assertTrue(part, text.contains(part))
        }
    }

    @Test
    fun resultActivityListsTheTypeWithAdSlotsAndGoesBackOnUp() {
        startMain()
        val count = recipes().size
        val intent = Intent(RuntimeEnvironment.getApplication(), ResultActivity::class.java).putExtra("Title", "Crock pot Recipes")
        // The query finds ResultActivity only when the app declares it, so this check fails before
        // setup if the activity is not declared.
        assertTrue(RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(intent, 0).isNotEmpty())
        val result = Robolectric.buildActivity(ResultActivity::class.java, intent).setup().get()
        idle()
        assertEquals("Crock pot Recipes", result.supportActionBar!!.title)
        val list = result.findViewById<RecyclerView>(R.id.recycler_view)
        // The list holds all recipes of the type plus two ad slots, with one slot at position 8 as
        // on the home list.
        assertEquals(count + 2, list.adapter!!.itemCount)
        assertEquals(1, list.adapter!!.getItemViewType(8))
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(recipes()[0].name, row.findViewById<TextView>(R.id.recipe_title).text.toString())

        // The up button reaches the activity as android.R.id.home and must finish it.
        shadowOf(result).clickMenuItem(android.R.id.home)
        assertTrue(result.isFinishing)
    }
}
