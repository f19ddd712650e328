package com.talretix.crockpotrecipes.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.NativeExpressAdView
import com.talretix.crockpotrecipes.R
import com.talretix.crockpotrecipes.adapters.ResultAdapter
import com.talretix.crockpotrecipes.datas.DatabaseHelper

/**
 * Lists saved favorites from DatabaseHelper with native ads mixed in, and shows emptyLayout
 * instead when there are none.
 */
class FavoriteFragment : Fragment() {


    companion object {

        private var AD_UNIT_ID = ""


        /**
         * The spacing, in list positions, between native ads in the [RecyclerView].
         */
        var ITEMS_PER_AD = 8

        private var NATIVE_EXPRESS_AD_HEIGHT = 140

    }

    internal var mRecyclerViewItems = mutableListOf<Any>()



    internal lateinit var emptyLayout : LinearLayout

    internal var positionIndex = 0

     internal var topView = 0

     internal lateinit var recyclerView : RecyclerView

    internal lateinit var helper: DatabaseHelper


    internal lateinit var adapter : ResultAdapter

    internal var linearLayoutManager = LinearLayoutManager(context)


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.favorite_fragment_layout, container, false)
        helper = DatabaseHelper.getInstance(context!!)
        recyclerView = view.findViewById(R.id.favoriteList)
        // Each new view gets its own layout manager, since the old view keeps hold of the last one.
        linearLayoutManager = LinearLayoutManager(context)

        emptyLayout = view.findViewById(R.id.empty_layout)
        return view
    }

    /**
     * Adds native express ads to the items list.
     */
    private fun addNativeExpressAds() {

        // Loop through the items array and place a new Native Express ad in every ith position in
        // the items List.
        var i = 0
        // The bound uses the growing size, so ads land at 0, 8, 16 and so on in the mixed list.
        // With 10 favorites: ad at 0 (size 11), ad at 8 (size 12), then 16 > 12 stops, leaving 7
        // favorites between ads. An empty list still gets one ad at 0.
        while (i <= mRecyclerViewItems.size) {
            val adView = NativeExpressAdView(context)
            mRecyclerViewItems.add(i, adView)
            i += ITEMS_PER_AD
        }
    }


    /**
     * Sets up and loads the Native Express ads.
     */
    private fun setUpAndLoadNativeExpressAds() {
        // Use a Runnable to ensure that the RecyclerView has been laid out before setting the
        // ad size for the Native Express ad. This allows us to set the Native Express ad's
        // width to match the full width of the RecyclerView.
        recyclerView.post(Runnable {
            val density = resources.displayMetrics.density
            var i = 0
            while (i <= mRecyclerViewItems.size) {
                val adView = mRecyclerViewItems[i] as NativeExpressAdView
                // AdSize takes dp, so the pixel width is divided by density. For example, 1080 px
                // at density 3.0 gives 360 dp.
                adView.adSize = AdSize((recyclerView.width / density).toInt(), NATIVE_EXPRESS_AD_HEIGHT)
                adView.adUnitId = getString(R.string.ad_unit_id_Recyclerview_native)
                i += ITEMS_PER_AD
            }

            // Load the first Native Express ad in the items list.
            loadNativeExpressAd(0)
        })
    }

    /**
     * Loads the Native Express ads in the items list.
     */
    private fun loadNativeExpressAd(index: Int) {

        if (index >= mRecyclerViewItems.size) {
            return
        }

        val adView = mRecyclerViewItems[index]
        // Ad positions are recomputed from ITEMS_PER_AD, so changing it after the ads are inserted
        // makes this check fail.
        if (adView !is NativeExpressAdView) {
            throw ClassCastException("Expected item at index " + index + " to be a Native"
                    + " Express ad.")
        }

        // Set an AdListener on the NativeExpressAdView to wait for the previous Native Express ad
        // to finish loading before loading the next ad in the items list.
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                // The previous Native Express ad loaded successfully, call this method again to
                // load the next ad in the items list.
                loadNativeExpressAd(index + ITEMS_PER_AD)
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // The previous Native Express ad failed to load. Call this method again to load
                // the next ad in the items list.
                Log.e("MainActivity", "The previous Native Express ad failed to load. Attempting to"
                        + " load the next Native Express ad in the items list.")
                loadNativeExpressAd(index + ITEMS_PER_AD)
            }
        }

        // Load the Native Express ad.
        adView.loadAd(AdRequest.Builder().build())
    }



    override fun onPause() {
        super.onPause()
        // This is -1 when no row is visible, and onResume then skips restoring.
        positionIndex = linearLayoutManager.findFirstVisibleItemPosition()
        val startView = recyclerView.getChildAt(0)
        // Offset of the first row from the padded top. For example, top 20 px with padding 8 gives
        // 12, so the row comes back as partly scrolled as it was.
        topView = if (startView == null) 0 else startView.top - recyclerView.paddingTop
    }

    override fun onResume() {
        super.onResume()

        helper = DatabaseHelper.getInstance(context!!)
        // The list is reloaded on every resume, so favorites removed elsewhere disappear. It must
        // accept insertions, since the ads are added into it.
        mRecyclerViewItems = helper.getFavoriteRowList() as MutableList<Any>
        adapter =  ResultAdapter(mRecyclerViewItems,context!!)
        recyclerView.setHasFixedSize(true)
        if (positionIndex != RecyclerView.NO_POSITION) {
            linearLayoutManager.scrollToPositionWithOffset(positionIndex, topView)
        }
        recyclerView.layoutManager = linearLayoutManager

        // Ads must be inserted before setup, because setup casts the items at the ad positions.
        addNativeExpressAds()
        setUpAndLoadNativeExpressAds()

        // Only the leading ad is present, so there are no favorites to show.
        if(adapter.itemCount == 1)
        {
            recyclerView.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
        }
        else
        {
            recyclerView.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
        }
        recyclerView.adapter =adapter
    }


}
