/*
 * Shared setup for the Robolectric tests: it resets DatabaseHelper, idles the looper, and offers
 * shortcuts that read recipes and start the two main activities in a resumed state.
 */
package com.talretix.crockpotrecipes

import android.content.Intent
import android.os.Looper
import com.talretix.crockpotrecipes.activites.DetailsActivity
import com.talretix.crockpotrecipes.activites.MainActivity
import com.talretix.crockpotrecipes.datas.DatabaseHelper
import com.talretix.crockpotrecipes.models.ListItem
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Each test gets a fresh application; the app's DatabaseHelper singleton would otherwise keep the
 * previous test's context and database.
 */
abstract class AppTestBase {
    @Before
    fun forgetDatabaseHelper() {
        // The field is static, so the receiver is null. The next getInstance then builds a helper
        // for this test's application.
        DatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Runs the tasks queued on the main looper, so posted work such as fragment changes and click
     * handlers has finished before a test asserts.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    val helper get() = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())

    fun recipes() = helper.getRowByType("Crock pot Recipes").map { it as ListItem }

    fun startMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return main
    }

    fun openDetails(id: Int): DetailsActivity {
        // The recipe id travels as the "ID" extra, which is how DetailsActivity learns which row
        // to show.
        val details = Robolectric.buildActivity(DetailsActivity::class.java, Intent().putExtra("ID", id)).setup().get()
        idle()
        return details
    }
}
