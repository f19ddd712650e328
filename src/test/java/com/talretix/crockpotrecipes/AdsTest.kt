package com.talretix.crockpotrecipes

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.NativeExpressAdView
import com.talretix.crockpotrecipes.activites.DetailsActivity
import com.talretix.crockpotrecipes.activites.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsTest : AppTestBase() {
    private fun startMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return main
    }

    private fun openDetails(): DetailsActivity {
        val details = Robolectric.buildActivity(DetailsActivity::class.java, Intent().putExtra("ID", 1)).setup().get()
        idle()
        return details
    }

    @Test
    fun detailsCountVisitsAndRequestAnInterstitialOnEveryThirdVisit() {
        startMain()
        val interstitial = DetailsActivity::class.java.getDeclaredField("interstitialAd").apply { isAccessible = true }
        for (visit in 1..4) {
            val details = openDetails()
            assertEquals(visit, details.getSharedPreferences("MPreference", Context.MODE_PRIVATE).getInt("NumberCount", 0))
            assertEquals(visit == 3, (interstitial.get(details) as InterstitialAd).isLoading)
        }
    }

    @Test
    fun adSlotsShowOnlineAndHideOffline() {
        var main = startMain()
        var slot = main.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        assertEquals(View.VISIBLE, slot.visibility)
        assertTrue(slot.getChildAt(0) is NativeExpressAdView)
        var container = openDetails().findViewById<ViewGroup>(R.id.details_native_ad)
        assertEquals(View.VISIBLE, container.visibility)
        assertTrue(container.getChildAt(0) is NativeExpressAdView)

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        main = startMain()
        slot = main.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        assertEquals(View.GONE, slot.visibility)
        container = openDetails().findViewById(R.id.details_native_ad)
        assertEquals(View.GONE, container.visibility)
        assertEquals(0, container.childCount)
    }
}
