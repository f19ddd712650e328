/*
 * Shows a mixed list of recipe items and native ad views in a RecyclerView, and picks each row's
 * type from its position alone. getItemViewType decides between ad and recipe, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then casts the element at that
 * position to ListItem or NativeExpressAdView, so the list's contents must line up with that
 * position rule. Recipe rows fill in text, load an image, show favorite state from the shared
 * DatabaseHelper and open DetailsActivity on tap. Ad rows attach the ad view to their card only
 * while an internet connection is available.
 */
package com.talretix.crockpotrecipes.adapters

import android.content.Context
import android.content.Intent
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.ads.NativeExpressAdView
import com.talretix.crockpotrecipes.R
import com.talretix.crockpotrecipes.activites.DetailsActivity
import com.talretix.crockpotrecipes.datas.DatabaseHelper
import com.talretix.crockpotrecipes.fragments.HomeFragment
import com.talretix.crockpotrecipes.models.ListItem
import com.talretix.crockpotrecipes.utils.CheckInternetConnection
import com.talretix.crockpotrecipes.utils.PicassoClients

@Suppress("NAME_SHADOWING")
class ResultAdapter(listItems: List<Any>, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listItems = ArrayList<Any>()
    /**
     * Every recipe bind queries this one helper again, so the favorite icon reflects the database
     * each time a row scrolls into view.
     */
    private val helper = DatabaseHelper.getInstance(context)

    init {
        // The argument must really be an ArrayList, because any other List implementation makes
        // this cast throw ClassCastException; the cast keeps the same list object and does not
        // copy it.
        this.listItems = listItems as ArrayList<Any>
    }

    companion object {
        private val RECIPE_VIEW_TYPE = 0
        private var NATIVE_EXPRESS_AD_VIEW_TYPE = 1

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both branches assign a non-null holder, so this nullable local smart-casts to the
        // non-null return type.
        var holder: RecyclerView.ViewHolder? = null
        // Any view type other than RECIPE_VIEW_TYPE gets the ad container layout.
        if (viewType == RECIPE_VIEW_TYPE) {
            val recipeLayoutView = LayoutInflater.from(viewGroup.context).inflate(R.layout.new_layout, viewGroup, false)
            holder = ViewHolder(recipeLayoutView)
        } else {
            val nativeExpressLayoutView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.native_express_ad_container, viewGroup, false)
            holder = NativeExpressAdViewHolder(nativeExpressLayoutView)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from the position with the same rule onCreateViewHolder relied
        // on, so the holder casts below match the layout that was inflated.
        val viewType = getItemViewType(position)
        if (viewType == RECIPE_VIEW_TYPE) {
            val recipeHolder = holder as ViewHolder
            val rowItem = listItems[position] as ListItem
            recipeHolder.recipeName.text = rowItem.name
            recipeHolder.recipeServe.text = rowItem.serve
            recipeHolder.recipeTime.text = rowItem.time

            PicassoClients.downloadImage(context, rowItem.imageUrl, recipeHolder.recipeImage)

            // The lambda captures this row's item, so rebinding a recycled view replaces the
            // listener and the new item's id is sent.
            holder.itemView.setOnClickListener {
                val intent = Intent(context, DetailsActivity::class.java)
                intent.putExtra("ID", rowItem.id)
                context.startActivity(intent)
            }

            // Only a result of exactly 0 shows the empty icon; any other value shows the filled
            // one.
            if (helper.getFavoriteById(rowItem.id) == 0) {
                recipeHolder.favImage.setImageResource(R.drawable.not_fav_icon)
            } else {
                recipeHolder.favImage.setImageResource(R.drawable.fav_icon)
            }
        } else {
            val nativeExpressHolder = holder as NativeExpressAdViewHolder
            val adView = listItems[position] as NativeExpressAdView
            // The ad is placed straight into the row's root view.
            val adCardView = nativeExpressHolder.itemView as ViewGroup

            // A recycled ad row may still hold the ad from an earlier position, so the row is
            // emptied before the current one is added.
            if (adCardView.childCount > 0) {
                adCardView.removeAllViews()
            }

            // A view can have only one parent, and addView throws IllegalStateException if the ad
            // is still attached to another row, so it is detached first.
            if (adView.parent != null) {
                (adView.parent as ViewGroup).removeView(adView)
            }

            if (CheckInternetConnection.isInternetConnectionAvailable(holder.itemView.context)) {
                nativeExpressHolder.cardView.visibility = View.VISIBLE
                adCardView.visibility = View.VISIBLE
                adCardView.addView(adView)
            } else {
                // While offline the ad is not attached and GONE collapses the row so it takes no
                // space.
                nativeExpressHolder.cardView.visibility = View.GONE
                adCardView.visibility = View.GONE
            }
        }
    }

    // Every ITEMS_PER_AD-th position holds an ad instead of a recipe
    override fun getItemViewType(position: Int): Int {
        return when {
            // Position 0 is always an ad. With ITEMS_PER_AD of 8, positions 0, 8 and 16 are ads.
            // The list must hold a NativeExpressAdView at exactly these positions.
            position % HomeFragment.ITEMS_PER_AD == 0 -> {
                NATIVE_EXPRESS_AD_VIEW_TYPE
            }
            else -> RECIPE_VIEW_TYPE

        }
    }

    override fun getItemCount(): Int {
        // The count includes the ad slots, because ads sit in the same list as recipes.
        return listItems.size
    }

    /**
     * Looks up each child view once when the holder is created, so binding only sets values.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recipeName: TextView = itemView.findViewById(R.id.recipe_title)
        val recipeServe: TextView = itemView.findViewById(R.id.recipe_serve)
        val recipeTime: TextView = itemView.findViewById(R.id.recipe_time)
        val favImage: ImageView = itemView.findViewById(R.id.fav_button)
        val recipeImage: ImageView = itemView.findViewById(R.id.recipe_image)
    }

    inner class NativeExpressAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: CardView = view.findViewById(R.id.ad_card_view)
    }
}
