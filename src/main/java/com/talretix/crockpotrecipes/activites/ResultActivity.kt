package com.talretix.crockpotrecipes.activites

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.NativeExpressAdView
import com.talretix.crockpotrecipes.R
import com.talretix.crockpotrecipes.adapters.ResultAdapter
import com.talretix.crockpotrecipes.datas.DatabaseHelper

/**
 * Lists recipes of the type named by the "Title" extra, with native ads interleaved among the
 * rows.
 */
class ResultActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private var adapter: ResultAdapter? = null
    private lateinit var bannerAds: AdView
    private lateinit var helper: DatabaseHelper
    private var title: String? = null

    /**
     * Holds both recipe rows and NativeExpressAdView items. Ads sit at every ITEMS_PER_AD-th
     * index.
     */
    private var mRecyclerViewItems: MutableList<Any> = mutableListOf()
    /**
     * Kept across pause and resume, so the saved scroll position applies to the same manager.
     */
    internal var linearLayoutManager = LinearLayoutManager(this)
    private lateinit var toolbar: Toolbar
    internal var positionIndex: Int = 0
    internal var topView: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("Title")
        // The theme must be set before the layout is inflated to colour its toolbar.
        if (title != null)
            when (title) {
                "Beginner" -> setTheme(R.style.BeginnerTheme)
                "Intermediate" -> setTheme(R.style.IntermediateTheme)
            }
        setContentView(R.layout.result_activity_layout)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.title = title
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        bannerAds = findViewById(R.id.bannerAds)
        val bannerAdRequest = AdRequest.Builder().build()
        bannerAds.loadAd(bannerAdRequest)
    }

    /**
     * Inserts ads at 0, 8, 16 and so on. Each insertion shifts later rows, so 7 recipes sit
     * between ads. With 10 recipes, ads land at 0 and 8, and the list grows to 12. The <= check
     * places an ad at the end when the size equals i.
     */
    private fun addNativeExpressAds() {
        var i = 0
        while (i <= mRecyclerViewItems.size) {
            val adView = NativeExpressAdView(this)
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
        recyclerView.post {
            // Ad width is in dp, so the width in pixels is divided by density. For example, 1080
            // px at density 3.0 gives 360 dp.
            val density = resources.displayMetrics.density

            // Set the ad size and ad unit ID for each Native Express ad in the items list.
            var i = 0
            // Assumes ads sit exactly at the indices addNativeExpressAds used.
            while (i <= mRecyclerViewItems.size) {
                val adView = mRecyclerViewItems[i] as NativeExpressAdView
                adView.adSize = AdSize(
                        (recyclerView.width / density).toInt(),
                        NATIVE_EXPRESS_AD_HEIGHT)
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

        // The chain ends once the index passes the list end.
        if (index < mRecyclerViewItems.size) {
            val adView = mRecyclerViewItems[index]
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
                    // Failure also advances the chain, so one failed ad does not block the later
                    // ones.
                    loadNativeExpressAd(index + ITEMS_PER_AD)
                }
            }

            // Load the Native Express ad.
            adView.loadAd(AdRequest.Builder().build())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Saves the first visible row and its pixel offset below the top padding, for restoring in
        // onResume.
        positionIndex = linearLayoutManager.findFirstVisibleItemPosition()
        val startView = recyclerView.getChildAt(0)
        topView = if (startView == null) 0 else startView.top - recyclerView.paddingTop
    }

    override fun onResume() {
        super.onResume()
        // The list is rebuilt from the database on every resume. title!! requires the "Title"
        // extra to be present.
        helper = DatabaseHelper.getInstance(this)
        title = intent.getStringExtra("Title")
        recyclerView = findViewById(R.id.recycler_view)
        mRecyclerViewItems = helper.getRowByType(title!!) as MutableList<Any>
        adapter = ResultAdapter(mRecyclerViewItems, this)
        recyclerView.setHasFixedSize(true)
        // NO_POSITION means nothing was visible at pause, so no scroll is restored.
        if (positionIndex != RecyclerView.NO_POSITION) {
            linearLayoutManager.scrollToPositionWithOffset(positionIndex, topView)
        }
        recyclerView.layoutManager = linearLayoutManager
        addNativeExpressAds()
        setUpAndLoadNativeExpressAds()
        recyclerView.adapter = adapter
    }

    companion object {
        /**
         * The number of items in between each Native Express ad in the RecyclerView.
         */
        val ITEMS_PER_AD = 8
        /**
         * The height of each Native express ad in the RecyclerView.
         */
        private val NATIVE_EXPRESS_AD_HEIGHT = 140
        /**
         * A Native Express ad unit ID (unused).
         */
        private val AD_UNIT_ID = ""
    }
}
