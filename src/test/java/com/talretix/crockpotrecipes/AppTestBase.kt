package com.talretix.crockpotrecipes

import android.os.Looper
import com.talretix.crockpotrecipes.datas.DatabaseHelper
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/**
 * Each test gets a fresh application; the app's DatabaseHelper singleton would otherwise keep the
 * previous test's context and database.
 */
abstract class AppTestBase {
    @Before
    fun forgetDatabaseHelper() {
        DatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
