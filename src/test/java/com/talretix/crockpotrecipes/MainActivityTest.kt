/*
 * Tests MainActivity's navigation drawer, store links, exit dialog and double back press. Drawer
 * items are fired through the NavigationView's menu and the main looper is then idled. After that
 * the test checks the fragment in container_layout, the collapsing toolbar's title or the next
 * started intent.
 */
package com.talretix.crockpotrecipes

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.NavigationView
import android.support.v7.app.AlertDialog
import com.talretix.crockpotrecipes.activites.MainActivity
import com.talretix.crockpotrecipes.fragments.AboutFragment
import com.talretix.crockpotrecipes.fragments.FavoriteFragment
import com.talretix.crockpotrecipes.fragments.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTestBase() {
    private fun select(main: MainActivity, id: Int) {
        // performIdentifierAction only queues the fragment change; idling lets it commit before
        // the fragment is looked up.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        idle()
    }

    @Test
    fun drawerSwapsFragmentsSetsTitlesOpensTheStoreAndAsksBeforeExit() {
        val main = startMain()
        val title = main.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
        fun shown() = main.supportFragmentManager.findFragmentById(R.id.container_layout)!!
        // The loop ends on the recipes item, so the home fragment and the app-name title are back
        // in place afterwards.
        for ((id, type, text) in listOf(Triple(R.id.nav_favorite, FavoriteFragment::class.java, "Favorite Recipes"),
                Triple(R.id.nav_about_us, AboutFragment::class.java, "About us"),
                Triple(R.id.nav_recipes, HomeFragment::class.java, main.getString(R.string.app_name)))) {
            select(main, id)
            assertEquals(type, shown().javaClass)
            assertEquals(text, title.title)
        }

        select(main, R.id.nav_rate_us)
        // Each nextStartedActivity call takes its intent off the queue, so the second check sees
        // only the intent for more apps.
        assertEquals("market://details?id=com.talretix.crockpotrecipes", shadowOf(main).nextStartedActivity.dataString)
        select(main, R.id.nav_more_app)
        assertEquals("market://developer?id=Example+Studio", shadowOf(main).nextStartedActivity.dataString)

        select(main, R.id.nav_exit)
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The negative button leaves the activity running. Only the positive button, tried after
        // reopening the dialog, finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(main.isFinishing)
        select(main, R.id.nav_exit)
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun storeLinksFallBackToHttpsWhenNoAppTakesMarket() {
        val main = startMain()
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.talretix.crockpotrecipes"))
        // Only the https store intent gets a resolving activity. With checkActivities on, starting
        // an intent that nothing resolves throws ActivityNotFoundException, so the market link
        // fails and the app must retry with the web address.
        shadowOf(main.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        select(main, R.id.nav_rate_us)
        assertEquals(web.dataString, shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun backTwiceWithin1500msExits() {
        val main = startMain()
        main.onBackPressed()
        assertEquals("Press again for Exit", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)

        // Waiting 1600 ms puts the second press outside the 1500 ms window, so it counts as a
        // first press again and shows the toast anew. The reset makes sure the toast checked is
        // the new one.
        Thread.sleep(1600)
        ShadowToast.reset()
        main.onBackPressed()
        assertEquals("Press again for Exit", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)

        // 1000 ms is inside the window, so this press finishes the activity.
        Thread.sleep(1000)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
