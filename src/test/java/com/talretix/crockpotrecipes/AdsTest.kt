/*
 * Tests how ads depend on the visit count and on connectivity. Details visits are counted in the
 * "MPreference" file. When the shadow ConnectivityManager has no active network, screens created
 * afterwards hide their ad slots instead of filling them.
 */
package com.talretix.crockpotrecipes

import android.content.Context
import android.net.ConnectivityManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.NativeExpressAdView
import com.talretix.crockpotrecipes.activites.DetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsTest : AppTestBase() {
    @Test
    fun detailsCountVisitsAndRequestAnInterstitialOnEveryThirdVisit() {
        // Starting MainActivity first fills the database, so recipe id 1 exists for the details
        // screens.
        startMain()
        // The interstitial is a private field of DetailsActivity, read by reflection from each new
        // instance.
        val interstitial = DetailsActivity::class.java.getDeclaredField("interstitialAd").apply { isAccessible = true }
        for (visit in 1..4) {
            val details = openDetails(1)
            assertEquals(visit, details.getSharedPreferences("MPreference", Context.MODE_PRIVATE).getInt("NumberCount", 0))
            // Visits 1, 2 and 4 leave the ad idle; only visit 3 has a request in flight.
            assertEquals(visit == 3, (interstitial.get(details) as InterstitialAd).isLoading)
        }
    }

    @Test
    fun adSlotsShowOnlineAndHideOffline() {
        var main = startMain()
        // Position 0 of the home list is an ad slot, not a recipe.
        var slot = main.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        assertEquals(View.VISIBLE, slot.visibility)
        assertTrue(slot.getChildAt(0) is NativeExpressAdView)
        var container = openDetails(1).findViewById<ViewGroup>(R.id.details_native_ad)
        assertEquals(View.VISIBLE, container.visibility)
        assertTrue(container.getChildAt(0) is NativeExpressAdView)

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info, the connectivity check reports offline. Only activities
        // created after this line see that state.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        main = startMain()
        slot = main.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        assertEquals(View.GONE, slot.visibility)
        container = openDetails(1).findViewById(R.id.details_native_ad)
        assertEquals(View.GONE, container.visibility)
        assertEquals(0, container.childCount)
    }
}
