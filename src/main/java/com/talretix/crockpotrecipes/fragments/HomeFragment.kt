package com.talretix.crockpotrecipes.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.NativeExpressAdView
import com.talretix.crockpotrecipes.R
import com.talretix.crockpotrecipes.adapters.ResultAdapter
import com.talretix.crockpotrecipes.datas.DatabaseHelper

class HomeFragment : Fragment() {

    private var recyclerView: RecyclerView? = null
    private var adapter: ResultAdapter? = null

    internal var topView: Int = 0
    internal var linearLayoutManager: LinearLayoutManager = LinearLayoutManager(context)
    internal var positionIndex: Int = 0

    private var helper: DatabaseHelper? = null

    private var mRecyclerViewItems: MutableList<Any> = ArrayList()

    companion object {

        /**
         * A Native Express ad is placed in the items list once every [ITEMS_PER_AD]
         * items.
         */
        val ITEMS_PER_AD = 8

        /**
         * The Native Express ad height.
         */
        private val NATIVE_EXPRESS_AD_HEIGHT = 140

        private val AD_UNIT_ID = ""
    }

    private var bannerAds: AdView? = null


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.home_fragment_layout, container, false)
        recyclerView = view.findViewById(R.id.recycler_view)
        // Each new view gets its own layout manager, since the old view keeps hold of the last one.
        linearLayoutManager = LinearLayoutManager(context)
        return view
    }

    override fun onPause() {
        super.onPause()
        // Saved so onResume can restore the scroll. It is -1 when no row is visible, and onResume
        // skips the restore in that case.
        positionIndex = linearLayoutManager.findFirstVisibleItemPosition()
        val startView = recyclerView!!.getChildAt(0)
        // Pixel offset of the first visible row from the top padding, later passed to
        // scrollToPositionWithOffset.
        topView = if (startView == null) 0 else startView.top - recyclerView!!.paddingTop
    }


    private fun addNativeExpressAds() {

        // Loop through the items array and place a new Native Express ad in every ith position in
        // the items List.
        var i = 0
        // Each insert shifts the later rows, so stepping by ITEMS_PER_AD leaves ITEMS_PER_AD - 1
        // rows between ads. With 14 rows, ads land at 0, 8 and 16, the last one appended because i
        // may equal size. An empty list gets a single ad at 0.
        while (i <= mRecyclerViewItems.size) {
            val adView = NativeExpressAdView(context)
            mRecyclerViewItems.add(i, adView)
            i += ITEMS_PER_AD
        }
    }

    private fun setUpAndLoadNativeExpressAds() {
        // Use a Runnable to ensure that the RecyclerView has been laid out before setting the
        // ad size for the Native Express ad. This allows us to set the Native Express ad's
        // width to match the full width of the RecyclerView.

        recyclerView!!.post {
            // Set the ad size and ad unit ID for each Native Express ad in the items list.
            val density = context.resources.displayMetrics.density
            var i = 0
            while (i <= mRecyclerViewItems.size) {
                val adView = mRecyclerViewItems[i] as NativeExpressAdView
                // AdSize takes dp, so the pixel width is divided by density. For example, 1080 px
                // at density 3.0 gives a 360 dp wide ad, NATIVE_EXPRESS_AD_HEIGHT dp high.
                adView.adSize = AdSize((recyclerView!!.width / density).toInt(), NATIVE_EXPRESS_AD_HEIGHT)
                adView.adUnitId = getString(R.string.ad_unit_id_Recyclerview_native)
                i += ITEMS_PER_AD
            }

            // Load the first Native Express ad in the items list.
            loadNativeExpressAd(0)
        }
    }

    /**
     * Loads the Native Express ads in the items list.
     */
    private fun loadNativeExpressAd(index: Int) {

        // Ends the load chain once the index runs past the list.
        if (index >= mRecyclerViewItems.size) {
            return
        }

        val adView = mRecyclerViewItems[index]
        // Ads are expected only at multiples of ITEMS_PER_AD, where addNativeExpressAds places
        // them.
        if (adView !is NativeExpressAdView) {
            throw ClassCastException("Expected item at index " + index + " to be a Native"
                    + " Express ad.")
        }

        // Set an AdListener on the NativeExpressAdView to wait for the previous Native Express ad
        // to finish loading before loading the next ad in the items list.
        adView.setAdListener(object : AdListener() {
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
        })

        // Load the Native Express ad.
        adView.loadAd(AdRequest.Builder().build())
    }


    override fun onResume() {
        super.onResume()
        helper = DatabaseHelper.getInstance(context)
        // The list is reloaded on every resume and cast to MutableList<Any> so that ad views can
        // be inserted among the rows.
        mRecyclerViewItems = helper!!.getRowByType("Crock pot Recipes") as MutableList<Any>
        adapter = ResultAdapter(mRecyclerViewItems, context)
        if (positionIndex != RecyclerView.NO_POSITION) {
            linearLayoutManager.scrollToPositionWithOffset(positionIndex, topView)
        }
        recyclerView!!.layoutManager = linearLayoutManager
        recyclerView!!.setHasFixedSize(true)

        // The posted block runs only after onResume returns, by which time addNativeExpressAds has
        // inserted the ad views it casts.
        setUpAndLoadNativeExpressAds()
        addNativeExpressAds()
        recyclerView!!.adapter = adapter

    }


}
