/*
 * Each step builds the next activity from the exact intent the previous one started and gives it
 * three seconds of main-looper time. The last activity's decor view is then drawn into a bitmap
 * and written as a PNG. The native graphics mode makes the drawing produce real pixels.
 */
package com.talretix.crockpotrecipes

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.talretix.crockpotrecipes.activites.SplashScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app as a launcher does (README: `mvn test -Dtest=StartApp`): the MAIN/LAUNCHER
 * activity, then each activity it starts, until one stays. Saves a picture of that screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        var activity: android.app.Activity = Robolectric.buildActivity(SplashScreen::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        while (true) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            // The class named in the intent's component is loaded by name. The intent itself is
            // passed on, so its extras reach the new activity.
            val type = Class.forName(next.component!!.className).asSubclass(android.app.Activity::class.java)
            activity = Robolectric.buildActivity(type, next).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        }
        val root = activity.window.decorView
        // createBitmap needs a width and height above zero, which the decor view has once setup()
        // has made it visible and laid it out.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen.png").absoluteFile
        // The path is relative to the working directory. PNG is lossless, so the quality value of
        // 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started ${activity.javaClass.simpleName}; screen saved to $file")
    }
}
