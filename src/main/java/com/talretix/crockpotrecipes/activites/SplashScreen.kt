/*
 * Shows a launch image that plays the scal animation, then opens MainActivity and finishes once
 * the animation ends. Nothing else leads on from this screen, so the move to the main screen
 * depends only on the animation-end callback.
 */
package com.talretix.crockpotrecipes.activites

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.talretix.crockpotrecipes.R

class SplashScreen : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen_activity_layout)

        val imageView: ImageView = findViewById(R.id.ice_cream_launcher_image)

        val splashImageAnim: Animation = AnimationUtils.loadAnimation(this, R.anim.scal)
        imageView.animation = splashImageAnim
        splashImageAnim.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation) {

            }

            // Calling finish after startActivity takes the splash off the back stack, so back from
            // MainActivity does not return here.
            override fun onAnimationEnd(animation: Animation) {
                startActivity(Intent(this@SplashScreen, MainActivity::class.java))
                finish()
            }

            override fun onAnimationStart(animation: Animation) {

            }
        })
    }
}
