/*
 * Shows one recipe from the database, chosen by the "ID" extra of the launching intent, lets the
 * user mark it as a favorite, shares it as plain text and shows ads. onCreate first bumps a
 * persistent visit counter and loads an interstitial on some visits. It then binds the views and
 * calls details(), which sets the id field and fills the text. The favorite button and the image
 * download both use that id. details() also stores the recipe strings that shareIntent(), reached
 * from the share menu item, later puts into the shared text.
 */
package com.talretix.crockpotrecipes.activites

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.NativeExpressAdView
import com.talretix.crockpotrecipes.R
import com.talretix.crockpotrecipes.datas.DatabaseHelper
import com.talretix.crockpotrecipes.utils.CheckInternetConnection
import com.talretix.crockpotrecipes.utils.PicassoClients

class DetailsActivity : AppCompatActivity() {
    /**
     * Set by details() from the "ID" extra, and -1 when that extra is absent; the favorite toggle
     * and the image lookup still pass the value to the helper in that case.
     */
    private var id: Int = 0
    /**
     * Holds the value read from getFavoriteById, where 0 means not a favorite; the button listener
     * only ever writes 0 or 1.
     */
    private var isClickAsFavorite: Int = 0

    /**
     * Assigned only in details() when id >= 0. shareIntent() reads title, ingredient and
     * instruction, so it needs details() to have filled them.
     */
    lateinit var title: String
    lateinit var type: String
    lateinit var time: String
    lateinit var serve: String
    lateinit var ingredient: String
    lateinit var instruction: String
    lateinit var calories: String

    lateinit var helper: DatabaseHelper
    lateinit var recipeTitle: TextView
    lateinit var recipeType: TextView
    lateinit var recipeTime: TextView
    lateinit var recipeServe: TextView
    lateinit var recipeIngredients: TextView
    lateinit var recipeInstructions: TextView
    lateinit var recipeImage: ImageView
    lateinit var favButton: FloatingActionButton
    private var interstitialAd: InterstitialAd? = null
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Copy of the "NumberCount" preference after this launch's increment; it persists across
     * launches.
     */
    private var count: Int = 0
    private val handler = Handler()
    private var runnable: Runnable? = null

    //Share Preference
    private val myPreference = "MPreference"

    /**
     * Shows the interstitial only if it exists and has finished loading; it sends no ad request of
     * its own.
     */
    private fun requestNewInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd!!.isLoaded) {
                interstitialAd!!.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.details_activity_layout)

        // set the toolbar as action bar
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // set title upon action bar
        if (supportActionBar != null) {
            supportActionBar!!.setTitle("Recipe Details")
        }

        //Database
        helper = DatabaseHelper.getInstance(this)


        //sharedPreference
        sharedPreferences = getSharedPreferences(myPreference, Context.MODE_PRIVATE)
        val editor = sharedPreferences!!.edit()
        count = sharedPreferences!!.getInt("NumberCount", 0)
        // Read, increment, then write back, so the stored value counts every creation of this
        // screen, including re-creation after a rotation.
        count++
        editor.putInt("NumberCount", count)
        editor.apply()

        //Interstitial Ad's
        interstitialAd = InterstitialAd(this)
        // set the ad unit ID
        interstitialAd!!.adUnitId = getString(R.string.ad_unit_id_Interstitial)
        val interstitialAdRequest = AdRequest.Builder().build()

        // Show the interstitial once it has loaded
        interstitialAd!!.adListener = object : AdListener() {
            // Fires once loadAd succeeds, so the ad is shown as soon as it is ready, on top of the
            // recipe.
            override fun onAdLoaded() {
                // Call the requestNewInterstitial() method
                requestNewInterstitial()
            }
        }
        // Load an interstitial on every third visit
        if (count % 3 == 0) {
            // With a stored count of 5, this visit makes it 6, and 6 % 3 == 0, so the load starts.
            // Counts 7 and 8 skip it.
            interstitialAd!!.loadAd(interstitialAdRequest)
        }


        // The views must be bound before details() runs, because it writes into them and into
        // favButton.
        recipeTitle = findViewById(R.id.recipe_title)
        recipeType = findViewById(R.id.recipe_type)
        recipeTime = findViewById(R.id.recipe_time)
        recipeServe = findViewById(R.id.recipe_serve)
        recipeIngredients = findViewById(R.id.recipe_ingredient_list_text)
        recipeInstructions = findViewById(R.id.recipe_instructions_list_text)
        recipeImage = findViewById(R.id.recipe_image)
        favButton = findViewById(R.id.fav_button)

        // This must run before the listener and the image download below, since both read the id
        // it sets.
        details()


        // Toggle the favorite state in the database on fab click
        favButton.setOnClickListener { v ->
            if (isClickAsFavorite == 0) {
                // The flag, the database row and the icon are all switched together, so the next
                // tap toggles back.
                isClickAsFavorite = 1
                helper.setFavoriteById(id, true)
                favButton.setImageResource(R.drawable.fav_icon)
                Snackbar.make(v, "Added to favorite", Snackbar.LENGTH_SHORT).show()
            } else {
                isClickAsFavorite = 0
                helper.setFavoriteById(id, false)
                favButton.setImageResource(R.drawable.not_fav_icon)
                Snackbar.make(v, "Delete from favorite", Snackbar.LENGTH_SHORT).show()
            }
        }

        // Download images from urls and set it into ImageView by using Picasso
        PicassoClients.downloadImage(this, helper.getImageUrlById(id), recipeImage)


        //Native express Ad's
        val adContainer: RelativeLayout = findViewById(R.id.details_native_ad)
        val nativeAdView = NativeExpressAdView(this)
        nativeAdView.adUnitId = getString(R.string.ad_unit_id_Details_native)
        // The height is in dp; FULL_WIDTH stretches the ad to the container width.
        nativeAdView.adSize = AdSize(AdSize.FULL_WIDTH, 350)
        nativeAdView.loadAd(AdRequest.Builder().build())
        // The ad request above goes out whatever the connection state. Only the attaching depends
        // on it: with no connection the container is hidden instead.
        if (CheckInternetConnection.isInternetConnectionAvailable(this)) {
            adContainer.addView(nativeAdView)
        } else {
            adContainer.visibility = View.GONE
        }
    }

    private fun details() {

        //Getting the ID from the click
        id = intent.getIntExtra("ID", -1)
        // -1 is the default for a missing extra, and this guard skips every database read in that
        // case.
        if (id >= 0) {
            // Getting values from Database and setting into Text field
            title = helper.getNameById(id)
            recipeTitle.text = title
            type = helper.getTypesById(id)
            recipeType.text = type
            time = helper.getTimeById(id)
            recipeTime.text = time
            serve = helper.getServeById(id)
            recipeServe.text = serve
            ingredient = helper.getIngredientsById(id)
            recipeIngredients.text = ingredient
            instruction = helper.getInstructionsById(id)
            recipeInstructions.text = instruction

            // The saved flag decides the starting icon, so the button matches the stored state
            // before any tap.
            isClickAsFavorite = helper.getFavoriteById(id)
            if (isClickAsFavorite == 0) {
                favButton.setImageResource(R.drawable.not_fav_icon)
            } else {
                favButton.setImageResource(R.drawable.fav_icon)
            }

        }
    }

    //Share the Recipes
    private fun shareIntent() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND

        //Showing type of file (name, ingredient, direction)
        val NAME = "Recipe Name: "
        val INGREDIENTS = "Ingredients: "
        val INSTRUCTIONS = "instructions: "
        val ADVERTISE = " Download Now For More..."
        // applicationContext.packageName is appended to this prefix to end the text with this
        // app's store listing.
        val PLAY_STORE = "https://play.google.com/store/apps/details?id="

        //String for the whole recipe
        val fullRecipe = NAME + title + "\n" + INGREDIENTS + "\n" + ingredient + "\n" + INSTRUCTIONS + instruction + "\n" + ADVERTISE + "\n\n" + PLAY_STORE + applicationContext.packageName

        //Putting extra string
        shareIntent.putExtra(Intent.EXTRA_TEXT, fullRecipe)
        shareIntent.type = "text/plain"
        // Wrapping the intent in a chooser shows the app picker on every share rather than reusing
        // a default app.
        startActivity(Intent.createChooser(shareIntent, "Share Now"))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.details_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_share -> shareIntent()
        }
        // The super result is returned even after the share is handled.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        //Detach the ad listener
        interstitialAd!!.adListener = null
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacks(runnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(runnable)
    }
}
