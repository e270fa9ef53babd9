/*
 * Asserts nothing, so it fails only when the launch itself throws. It prints the visible texts
 * depth first in child order, which lets a reader see the first real screen.
 */
package com.selvifen.parenteralnutritioncalculator

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start: does the host's part only. It resolves the launcher activity from the shipped
 * manifest, starts it, lets the splash delay pass and prints the screen that shows.
 * Run alone with: mvn -B -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() throws when the manifest declares no launcher activity for the package.
        val name = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo.name
        val splash = start(launcher.setClassName(app, name))
        // Five seconds of main-looper time let the splash screen's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val shown = start(shadowOf(splash).nextStartedActivity) as AppCompatActivity
        shadowOf(Looper.getMainLooper()).idle()
        println("Showing: ${shown.javaClass.simpleName}")
        println("Title: ${shown.supportActionBar?.title}")
        printTexts(shown.window.decorView)
    }

    private fun start(intent: Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    private fun printTexts(view: View) {
        // An invisible view is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // A TextInputLayout gives its hint, and because it is also a ViewGroup its child field is
        // visited too, so both the hint and the typed text can print.
        val text = when (view) {
            is TextInputLayout -> view.hint
            is TextView -> view.text
            else -> null
        }
        if (!text.isNullOrBlank()) println("  $text")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
