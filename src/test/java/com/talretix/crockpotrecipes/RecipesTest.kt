/*
 * Follows recipe data from the shipped assets into the database and onto the home list, the
 * details screen, the favourite button and the Favorite drawer page. Recipes are read back through
 * recipes() and compared with the adapter's view holders. Ad slots have view type 1 and shift
 * recipes one position down. Favourite state is checked in three places: the database flag, the
 * resource the icon was made from, and the text shown in a snackbar.
 */
package com.talretix.crockpotrecipes

import android.support.design.widget.FloatingActionButton
import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talretix.crockpotrecipes.activites.DetailsActivity
import com.talretix.crockpotrecipes.activites.MainActivity
import com.talretix.crockpotrecipes.datas.Data
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecipesTest : AppTestBase() {
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * The shadow remembers the resource id a drawable was created from, which tells the favourite
     * and not-favourite icons apart.
     */
    private fun drawableRes(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun firstLaunchCopiesEveryShippedRecipeOnce() {
        val shipped = Data.allData(context)
        // Only the first launch copies recipes. The second must add no rows, so the count stays at
        // the shipped 10.
        assertEquals(10, shipped.size)
        startMain()
        assertEquals(shipped.map { it.name }, recipes().map { it.name })
        startMain()
        assertEquals(shipped.size, recipes().size)
    }

    @Test
    fun homeListShowsRecipesWithAdSlotsAndATapOpensDetails() {
        val main = startMain()
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = list.adapter!!
        // Ten recipes plus two ad slots, at positions 0 and 8, give 12 items.
        assertEquals(12, adapter.itemCount)
        assertEquals(1, adapter.getItemViewType(0))
        assertEquals(1, adapter.getItemViewType(8))

        val first = recipes()[0]
        // Position 1 holds the first recipe because position 0 is an ad slot.
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(first.name, row.findViewById<TextView>(R.id.recipe_title).text.toString())
        assertEquals(first.serve, row.findViewById<TextView>(R.id.recipe_serve).text.toString())
        assertEquals(first.time, row.findViewById<TextView>(R.id.recipe_time).text.toString())
        assertNotNull(row.findViewById<ImageView>(R.id.recipe_image).drawable)
        assertEquals(R.drawable.not_fav_icon, drawableRes(row.findViewById(R.id.fav_button)))
        // After the view is rebuilt on the same fragment, the count must still be 12, so
        // rebuilding must not add recipes or ad slots a second time.
        recreateFragmentView(main)
        assertEquals(12, main.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)

        // row is still the view from before the rebuild, and its click must still start
        // DetailsActivity for the first recipe.
        row.performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, opened.component!!.className)
        // Using -1 as the default makes a missing ID extra fail the check.
        assertEquals(first.id, opened.getIntExtra("ID", -1))
    }

    @Test
    fun detailsShowTheRecipe() {
        startMain()
        val recipe = recipes()[2]
        val details = openDetails(recipe.id)
        fun text(id: Int) = details.findViewById<TextView>(id).text.toString()
        assertEquals(recipe.name, text(R.id.recipe_title))
        assertEquals(recipe.type, text(R.id.recipe_type))
        assertEquals(recipe.time, text(R.id.recipe_time))
        assertEquals(recipe.serve, text(R.id.recipe_serve))
        assertEquals(recipe.ingredients, text(R.id.recipe_ingredient_list_text))
        assertEquals(recipe.instructions, text(R.id.recipe_instructions_list_text))
        val image = details.findViewById<ImageView>(R.id.recipe_image)
        // The image arrives asynchronously. The loop polls up to 41 times, sleeping 50 ms and
        // idling each time, until the drawable reports width 160.
        for (i in 0..40) {
            if (image.drawable.intrinsicWidth == 160) break
            Thread.sleep(50)
            idle()
        }
        assertEquals(160, image.drawable.intrinsicWidth)
    }

    @Test
    fun favouriteButtonTogglesTheFlagIconAndSnackbarAndTheListFollowsOnResume() {
        val mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        // Pausing and stopping the main screen puts it where it would be behind DetailsActivity,
        // so resuming it later is what must refresh the list.
        mainController.pause().stop()
        val recipe = recipes()[0]
        val details = openDetails(recipe.id)
        val fab = details.findViewById<FloatingActionButton>(R.id.fav_button)
        assertEquals(R.drawable.not_fav_icon, drawableRes(fab))

        fab.performClick()
        idle()
        assertEquals(1, helper.getFavoriteById(recipe.id))
        assertEquals(R.drawable.fav_icon, drawableRes(fab))
        // The snackbar is found by searching the window's view tree for a text view with exactly
        // this text.
        assertTrue(shows(details.window.decorView, "Added to favorite"))

        mainController.restart().start().resume()
        idle()
        val list = mainController.get().findViewById<RecyclerView>(R.id.recycler_view)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        // The first recipe's row shows the filled icon only after the resume reloads favourites.
        assertEquals(R.drawable.fav_icon, drawableRes(row.findViewById(R.id.fav_button)))

        fab.performClick()
        idle()
        assertEquals(0, helper.getFavoriteById(recipe.id))
        assertEquals(R.drawable.not_fav_icon, drawableRes(fab))
        assertTrue(shows(details.window.decorView, "Delete from favorite"))
    }

    @Test
    fun favoriteDrawerItemListsFavouritesOrShowsTheEmptyLayout() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        val main = controller.get()
        val navigation = main.findViewById<NavigationView>(R.id.nav_view)
        navigation.menu.performIdentifierAction(R.id.nav_favorite, 0)
        idle()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.empty_layout).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.favoriteList).visibility)

        val recipe = recipes()[3]
        // The flag is set straight in the database, so the page shows it only after the pause and
        // resume below.
        helper.setFavoriteById(recipe.id, true)
        controller.pause().resume()
        idle()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.favoriteList).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.empty_layout).visibility)

        recreateFragmentView(main)
        val list = main.findViewById<RecyclerView>(R.id.favoriteList)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.empty_layout).visibility)
        // One favourite gives two items, with the recipe at position 1.
        assertEquals(2, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(recipe.name, row.findViewById<TextView>(R.id.recipe_title).text.toString())
    }

    /** Detaching and attaching a fragment destroys its view and builds a new one on the same instance. */
    private fun recreateFragmentView(main: MainActivity) {
        val fragment = main.supportFragmentManager.findFragmentById(R.id.container_layout)!!
        // commitNow applies each transaction at once, so the view is gone and rebuilt before
        // idle() runs any posted layout work.
        main.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        main.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        idle()
    }

    /**
     * Searches depth first. Buttons also match, since they are TextViews; a view that is neither a
     * TextView nor a ViewGroup gives false.
     */
    private fun shows(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is android.view.ViewGroup -> (0 until view.childCount).any { shows(view.getChildAt(it), text) }
        else -> false
    }
}
