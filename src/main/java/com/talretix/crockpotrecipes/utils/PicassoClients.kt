/*
 * Loads an image into an ImageView through Picasso, showing the placeholder drawable while it
 * loads, or instead of it when no URL is given.
 */
package com.talretix.crockpotrecipes.utils

import android.content.Context
import android.widget.ImageView

import com.squareup.picasso.Picasso
import com.talretix.crockpotrecipes.R

object PicassoClients {
    fun downloadImage(context: Context, url: String?, image: ImageView) {
        // A null or empty url, such as "", skips the network load and only shows the placeholder.
        if (url != null && url.length > 0) {
            Picasso.with(context).load(url).placeholder(R.drawable.placeholder).into(image)
        } else {
            Picasso.with(context).load(R.drawable.placeholder).into(image)
        }
    }
}
