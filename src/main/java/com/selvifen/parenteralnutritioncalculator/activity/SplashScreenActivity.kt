/*
 * Shows a splash screen with its action bar hidden, sets up Crashlytics through Fabric, then after
 * TIME_OUT_SPLASH seconds starts MainActivity and finishes itself. The delayed runnable is held in
 * a field so onDestroy can remove it from the same handler.
 */
package com.selvifen.parenteralnutritioncalculator.activity

import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity

import com.selvifen.parenteralnutritioncalculator.R
import com.crashlytics.android.Crashlytics

import io.fabric.sdk.android.Fabric

import kotlinx.android.synthetic.main.activity_splash_screen.*

import org.jetbrains.anko.startActivity

class SplashScreenActivity : AppCompatActivity() {
    var runnable : Runnable? = null
    val handler = Handler()
    var TAG : String = "SPLASH"
    /**
     * In seconds; multiplied by 1000 for postDelayed, so 5 gives a 5000 ms delay.
     */
    var TIME_OUT_SPLASH : Int = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        // The toolbar becomes the support action bar, which is then hidden.
        setSupportActionBar(toolbar)

        Fabric.with(this, Crashlytics())


        supportActionBar?.hide()

        HandlerStart()
    }

    private fun HandlerStart(){
        runnable = Runnable {
            try {
                startActivity<MainActivity>()
                finish()

                handler.removeCallbacks(runnable)
            }catch (ex : Exception){
                // A failure to start MainActivity is only printed; the splash then stays open.
                ex.printStackTrace()
            }
        }
        handler.postDelayed(runnable , TIME_OUT_SPLASH.toLong() * 1000)
    }

    override fun onDestroy() {
        // Leaving the splash before the delay ends cancels the pending start of MainActivity.
        handler.removeCallbacks(runnable)
        super.onDestroy()
    }

}
