/*
 * Follows the app from the splash screen to the home form: the splash hides its action bar, waits
 * five seconds on the main looper, starts MainActivity and finishes, and MainActivity shows its
 * title and a HomeFragment in R.id.container.
 */
package com.selvifen.parenteralnutritioncalculator

import android.os.Looper
import com.selvifen.parenteralnutritioncalculator.activity.MainActivity
import com.selvifen.parenteralnutritioncalculator.activity.SplashScreenActivity
import com.selvifen.parenteralnutritioncalculator.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashOpensMainAfterFiveSecondsAndMainShowsTheHomeForm() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        assertFalse(splash.supportActionBar!!.isShowing)

        // 4.9 s of looper time must start nothing; the next 0.1 s reaches the delay and the start
        // happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertTrue(splash.isFinishing)

        // MainActivity is built from the splash's own intent, just as the app would start it.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertEquals("Parenteral Nutrition Calculator", main.supportActionBar!!.title)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment)
    }
}
