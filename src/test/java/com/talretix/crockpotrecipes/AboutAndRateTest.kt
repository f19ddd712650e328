/*
 * Tests the rate prompt and the About screen by launching MainActivity again and again, reading
 * and backdating the RateThisApp preferences directly. Each launch() builds a fresh activity whose
 * start counts one launch. The tests expect the prompt only once at least three launches are
 * counted and the recorded first launch is at least five days old. Answers go through answer(),
 * which clicks the latest dialog, so each answer must follow a launch that showed one.
 */
package com.talretix.crockpotrecipes

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.support.design.widget.NavigationView
import com.talretix.crockpotrecipes.activites.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AboutAndRateTest : AppTestBase() {
    private fun launch(): MainActivity {
        // Clearing the recorded dialogs first means that getLatestAlertDialog afterwards sees only
        // a prompt shown by this launch.
        ShadowAlertDialog.reset()
        return startMain()
    }

    /** Moves the rate prompt's record of the first launch this many days into the past. */
    private fun installedDaysAgo(days: Long) {
        // commit() writes at once, so the next launch reads the new date. RateThisApp.onStart
        // stores a first-launch time only when none is recorded, so this value survives later
        // launches.
        RuntimeEnvironment.getApplication().getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
            .putLong("install_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)).commit()
    }

    private fun answer(button: Int) {
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(button).performClick()
        // Idling lets the click's work, such as starting the store or storing the opt-out, finish
        // before the next step.
        idle()
    }

    @Test
    fun eachAboutCardOpensItsOwnAppListing() {
        val main = launch()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_about_us, 0)
        idle()
        val cards = mapOf(R.id.egg_diet_recipe to "eggdietrecipes", R.id.back_chest_workout to "backcheckshoulderworkout",
            R.id.full_body_workout to "fullbodyworkout", R.id.arms_workout to "armworkoutexercise",
            R.id.abs_workout to "absworkoutexercise", R.id.salad_recipe to "saladrecipes", R.id.diet_recipe to "dietrecpie",
            R.id.juice_recipe to "juicerecipes", R.id.detox_workout to "detoxdrinksrecipes")
        // nextStartedActivity removes the intent it returns, so each check sees only the intent
        // from its own card's click.
        for ((card, app) in cards) {
            main.findViewById<android.view.View>(card).performClick()
            assertEquals("market://details?id=com.talretix.$app", shadowOf(main).nextStartedActivity.dataString)
        }
    }

    @Test
    fun ratePromptWaitsForThreeLaunchesAndFiveDays() {
        // Launch 2 at 5 days has only two launches, so no prompt. Launch 3 at 4 days has three
        // launches but is too recent. Launch 4 at 5 days meets both, so the prompt shows.
        launch()
        installedDaysAgo(5)
        launch()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        installedDaysAgo(4)
        launch()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        installedDaysAgo(5)
        launch()
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun laterAsksAgainAndNoThanksStopsAsking() {
        repeat(2) { launch() }
        installedDaysAgo(5)
        launch()
        answer(DialogInterface.BUTTON_NEUTRAL)
        launch()
        answer(DialogInterface.BUTTON_NEGATIVE)
        launch()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun rateOpensTheListingAndStopsAsking() {
        repeat(2) { launch() }
        installedDaysAgo(5)
        val main = launch()
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals("market://details?id=com.talretix.crockpotrecipes", shadowOf(main).nextStartedActivity.dataString)
        launch()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
