/*
 * Shows nine cards, and tapping one opens the store listing for another app. onCreateView inflates
 * the layout, binds each card to a field and registers the fragment itself as every card's click
 * listener, so all taps arrive at onClick. onClick picks the target by the tapped view's id and
 * first tries a market: URI, which needs an installed app that handles that scheme. If starting
 * that activity throws, it opens the same listing as an https page in whatever handles web links.
 */
package com.talretix.crockpotrecipes.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talretix.crockpotrecipes.R

/**
 * Implementing View.OnClickListener lets one onClick method serve all nine cards instead of one
 * listener object per card.
 */
class AboutFragment : Fragment(), View.OnClickListener {

    /**
     * The card fields are lateinit because they can only be bound once the view is inflated;
     * reading one before onCreateView runs throws UninitializedPropertyAccessException.
     */
    private lateinit var eggDietRecipes: CardView
    private lateinit var backChestWorkouts: CardView
    private lateinit var absWorkout: CardView
    private lateinit var armWorkout: CardView
    private lateinit var fullBodyWorkouts: CardView
    private lateinit var saladRecipes: CardView
    private lateinit var dietRecipes: CardView
    private lateinit var juiceRecipes: CardView
    private lateinit var detoxRecipe: CardView
    
    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The double-bang throws NullPointerException if no inflater is passed; attachToRoot is
        // false because the fragment machinery adds the returned view to the container itself.
        val view = inflater!!.inflate(R.layout.about_us_layout, container, false)
        // Each lookup throws if the layout lacks the id or the view found there is not a CardView,
        // so every id below must exist in about_us_layout.
        eggDietRecipes = view.findViewById(R.id.egg_diet_recipe)
        backChestWorkouts = view.findViewById(R.id.back_chest_workout)
        fullBodyWorkouts = view.findViewById(R.id.full_body_workout)
        armWorkout = view.findViewById(R.id.arms_workout)
        absWorkout = view.findViewById(R.id.abs_workout)
        saladRecipes = view.findViewById(R.id.salad_recipe)
        dietRecipes = view.findViewById(R.id.diet_recipe)
        juiceRecipes = view.findViewById(R.id.juice_recipe)
        detoxRecipe = view.findViewById(R.id.detox_workout)


        // Registration must follow the lookups above, since each card field is only assigned
        // there; a card left out of this list would never reach onClick.
        eggDietRecipes.setOnClickListener(this)
        backChestWorkouts.setOnClickListener(this)
        fullBodyWorkouts.setOnClickListener(this)
        armWorkout.setOnClickListener(this)
        absWorkout.setOnClickListener(this)
        saladRecipes.setOnClickListener(this)
        dietRecipes.setOnClickListener(this)
        juiceRecipes.setOnClickListener(this)
        detoxRecipe.setOnClickListener(this)

        return view
    }

    override fun onClick(v: View) {
        // Branches match on resource id, and the when has no else branch, so a clicked view whose
        // id is not listed falls through and nothing happens.
        when(v.id){
            R.id.egg_diet_recipe ->{
                try {
                    val appPage = Uri.parse("market://details?id=com.talretix.eggdietrecipes")
                    startActivity(Intent(Intent.ACTION_VIEW,appPage))
                } catch (e: Exception) {
                    // The fallback call is not inside its own try, so if nothing can open the
                    // https link either, the exception leaves onClick.
                    val appPage = Uri.parse("https://play.google.com/store/apps/details?id=com.talretix.eggdietrecipes")
                    startActivity(Intent(Intent.ACTION_VIEW,appPage))
                }
            }

            // Each remaining branch repeats the same two-step pattern and differs only in the
            // package id placed after id= in both URIs, so both strings in a branch must name the
            // same package.
            R.id.detox_workout ->{
                try {
                    val appPage = Uri.parse("market://details?id=com.talretix.detoxdrinksrecipes")
                    startActivity(Intent(Intent.ACTION_VIEW,appPage))
                } catch (e: Exception) {
                    val appPage = Uri.parse("https://play.google.com/store/apps/details?id=com.talretix.detoxdrinksrecipes")
                    startActivity(Intent(Intent.ACTION_VIEW,appPage))
                }
            }
            R.id.back_chest_workout ->{
                try {
                    val appPage = Uri.parse("market://details?id=com.talretix.backcheckshoulderworkout")
                    startActivity(Intent(Intent.ACTION_VIEW,appPage))
                } catch (e: Exception) {
                    val appPage = Uri.parse("https://play.google.com/store/apps/details?id=com.talretix.backcheckshoulderworkout")
                    startActivity(Intent(Intent.ACTION_VIEW,appPage))
                }
            }

            R.id.full_body_workout ->{
                try {
                    val appPage = Uri.parse("market://details?id=com.talretix.fullbodyworkout")
                    startActivity(Intent(Intent.ACTION_VIEW,appPage))
                } catch (e: Exception) {
                    val appPage = Uri.parse("https://play.google.com/store/apps/details?id=com.talretix.fullbodyworkout")
                    startActivity(Intent(Intent.ACTION_VIEW,appPage))
                }
            }

            R.id.arms_workout ->{
                try {
                    val appPage = Uri.parse("market://details?id=com.talretix.armworkoutexercise")
                    startActivity(Intent(Intent.ACTION_VIEW,appPage))
                } catch (e: Exception) {
                    val appPage = Uri.parse("https://play.google.com/store/apps/details?id=com.talretix.armworkoutexercise")
                    startActivity(Intent(Intent.ACTION_VIEW,appPage))
                }
            }
            R.id.abs_workout ->{
                try {
                    val appPage = Uri.parse("market://details?id=com.talretix.absworkoutexercise")
                    startActivity(Intent(Intent.ACTION_VIEW,appPage))
                } catch (e: Exception) {
                    val appPage = Uri.parse("https://play.google.com/store/apps/details?id=com.talretix.absworkoutexercise")
                    startActivity(Intent(Intent.ACTION_VIEW,appPage))
                }
            }

            R.id.salad_recipe ->{
                try {
                    val appPage = Uri.parse("market://details?id=com.talretix.saladrecipes")
                    startActivity(Intent(Intent.ACTION_VIEW,appPage))
                } catch (e: Exception) {
                    val appPage = Uri.parse("https://play.google.com/store/apps/details?id=com.talretix.saladrecipes")
                    startActivity(Intent(Intent.ACTION_VIEW,appPage))
                }
            }
            R.id.diet_recipe ->{
                try {
                    val appPage = Uri.parse("market://details?id=com.talretix.dietrecpie")
                    startActivity(Intent(Intent.ACTION_VIEW,appPage))
                } catch (e: Exception) {
                    val appPage = Uri.parse("https://play.google.com/store/apps/details?id=com.talretix.dietrecpie")
                    startActivity(Intent(Intent.ACTION_VIEW,appPage))
                }
            }

            // The last branch, juice_recipe, keeps the same order: the market URI first, and the
            // web URL only after an exception.
            R.id.juice_recipe ->{
                try {
                    val appPage = Uri.parse("market://details?id=com.talretix.juicerecipes")
                    startActivity(Intent(Intent.ACTION_VIEW,appPage))
                } catch (e: Exception) {
                    val appPage = Uri.parse("https://play.google.com/store/apps/details?id=com.talretix.juicerecipes")
                    startActivity(Intent(Intent.ACTION_VIEW,appPage))
                }
            }
        }
    }
}
