/*
 * Tests SplashScreen in two stages. After create alone, the image and its scale animation are set
 * and nothing has started. Once the activity is visible and two seconds of main-looper time pass,
 * it has started MainActivity and is finishing.
 */
package com.talretix.crockpotrecipes

import android.os.Looper
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import com.talretix.crockpotrecipes.activites.MainActivity
import com.talretix.crockpotrecipes.activites.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {
    @Test
    fun showsImageAndPlaysAnimationThenOpensMainActivityAndFinishes() {
        val controller = Robolectric.buildActivity(SplashScreen::class.java).create()
        val splash = controller.get()
        val image = splash.findViewById<ImageView>(R.id.ice_cream_launcher_image)
        assertNotNull(image.drawable)
        assertTrue(image.animation is ScaleAnimation)
        assertNull(shadowOf(splash).nextStartedActivity)

        controller.start().resume().visible()

        // idleFor moves the looper clock forward, so delayed tasks due within two seconds run
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
