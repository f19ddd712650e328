/*
 * Runs the app's main screen, which has a toolbar, a navigation drawer, a banner ad and a
 * container whose fragment switches between home, favourites and about. On first launch, detected
 * by a boolean in the default shared preferences, it copies every record from Data.allData into
 * the database through the helper singleton. Drawer choices go through onNavigationItemSelected,
 * which either replaces the fragment and retitles the collapsing toolbar or opens a store page or
 * an exit dialog. Back must be pressed twice within 1.5 seconds to finish, and onStart drives the
 * rating prompt.
 */
package com.talretix.crockpotrecipes.activites

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.Toast
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.kobakei.ratethisapp.RateThisApp
import com.talretix.crockpotrecipes.R
import com.talretix.crockpotrecipes.datas.Data
import com.talretix.crockpotrecipes.datas.DatabaseHelper
import com.talretix.crockpotrecipes.fragments.AboutFragment
import com.talretix.crockpotrecipes.fragments.FavoriteFragment
import com.talretix.crockpotrecipes.fragments.HomeFragment

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Default preferences that hold the first-run flag under the StartApp key.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press always warns.
     */
    private var pressedTime: Long = 0
    private lateinit var navigationView: NavigationView
    private lateinit var helper: DatabaseHelper

    private lateinit var drawer: DrawerLayout

    private lateinit var bannerAds: AdView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The helper must be assigned before copyData runs below, because copyData writes through
        // it.
        helper = DatabaseHelper.getInstance(this)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        // The rating prompt is configured here in onCreate, before onStart later asks it whether
        // to show.
        val config = RateThisApp.Config(5, 3)
        RateThisApp.init(config)

        bannerAds = findViewById(R.id.bannerAds)
        val bannerAdRequest = AdRequest.Builder().build()
        bannerAds.loadAd(bannerAdRequest)

        // The flag is written false before copying starts, so the copy runs once per stored
        // preferences, whatever copyData does.
        if (isFirstTimeRun()) {
            sharedPreferences.edit().putBoolean(SharedPrefName, false).apply()
            copyData()
        }


        drawer = findViewById(R.id.drawer_layout)
        // The toggle ties the toolbar's drawer icon to the drawer; syncState matches the icon to
        // the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()

        navigationView = findViewById(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        // The home fragment is shown on every onCreate, including when the activity is recreated.
        setFragment(HomeFragment())
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        }
        when (item.itemId) {
            R.id.nav_recipes -> {
                setFragment(HomeFragment())
                item.isChecked = true
                setToolbarTitle(getString(R.string.app_name))
            }
            R.id.nav_favorite -> {
                setFragment(FavoriteFragment())
                item.isChecked = true
                setToolbarTitle("Favorite Recipes")
            }
            R.id.nav_about_us -> {
                setFragment(AboutFragment())
                item.isChecked = true
                setToolbarTitle("About us")
            }
            // The market scheme needs an app that handles it; if none does, startActivity throws
            // and the catch opens a web page for the same package instead.
            R.id.nav_rate_us -> try {
                val rateUs = Uri.parse("market://details?id=" + applicationContext.packageName)
                startActivity(Intent(Intent.ACTION_VIEW, rateUs))
            } catch (e: Exception) {
                val rateUs = Uri.parse("https://play.google.com/store/apps/details?id=" + applicationContext.packageName)
                startActivity(Intent(Intent.ACTION_VIEW, rateUs))
            }
            R.id.nav_more_app -> try {
                val moreApps = Uri.parse("market://developer?id=Example+Studio")
                startActivity(Intent(Intent.ACTION_VIEW, moreApps))
            } catch (e: Exception) {
                val moreApps = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")
                startActivity(Intent(Intent.ACTION_VIEW, moreApps))
            }
            // Yes finishes the activity; Cancel only dismisses the dialog.
            R.id.nav_exit ->         //Exit button code
                run {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Exit Application!")
                    builder.setMessage(" Do you really want to exit?")
                    builder.setPositiveButton("Yes") { dialog, which -> finish() }.setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }.create()
                    builder.show()
                }
        }
        // Returning false keeps the NavigationView from marking the item itself; the fragment
        // branches set isChecked directly, so the store and exit items are never checked.
        return false
    }

    /**
     * Every field is asserted non-null with !!, so a record with a null field throws and stops the
     * copy at that record.
     */
    private fun copyData() {
        val dataList = Data.allData(this)
        for (listItem in dataList) {
            helper.addItems(listItem.name!!, listItem.type!!, listItem.time!!, listItem.serve!!, listItem.ingredients!!, listItem.instructions!!, listItem.imageUrl!!)
        }
    }

    private fun setToolbarTitle(title: String) {
        // The layout is looked up on each call, and its title replaces the one in the collapsing
        // toolbar.
        val collapsingToolbarLayout: CollapsingToolbarLayout = findViewById(R.id.toolbar_layout)
        collapsingToolbarLayout.title = title
    }

    private fun setFragment(fragment: Fragment) {
        try {
            // Any exception from the commit, such as one thrown after state has been saved, is
            // only printed, and the current fragment stays.
            supportFragmentManager.beginTransaction().replace(R.id.container_layout, fragment).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // For example, a press at 10000 ms warns and stores 10000; a press at 11200 ms (1200
        // apart) finishes; one at 12000 ms (2000 apart) warns again. super is never called, so
        // back never closes the drawer.
        val currentTime = System.currentTimeMillis()
        if (currentTime - pressedTime > 1500) {
            Toast.makeText(baseContext, "Press again for Exit", Toast.LENGTH_SHORT).show()
            pressedTime = currentTime
        } else {
            finish()
        }
    }

    private fun isFirstTimeRun(): Boolean {
        // Defaults to true when the key has never been written.
        return sharedPreferences.getBoolean(SharedPrefName, true)
    }

    override fun onStart() {
        super.onStart()
        // A launch is recorded before the check, each time the activity becomes visible.
        RateThisApp.onStart(this)
        RateThisApp.showRateDialogIfNeeded(this)
    }

    companion object {
        private val SharedPrefName = "StartApp"
    }
}
