/*
 * Hosts the home screen: on creation it titles the action bar with the app name and places
 * HomeFragment in the container view. setJudul and setFragment are public, so they can also be
 * called from outside to retitle the bar or swap the shown fragment.
 */
package com.selvifen.parenteralnutritioncalculator.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

import com.selvifen.parenteralnutritioncalculator.R
import com.selvifen.parenteralnutritioncalculator.fragment.HomeFragment

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setJudul(resources.getString(R.string.app_name))
        setFragment(HomeFragment())
    }

    fun setJudul(judul: String){
        // Throws if the theme provides no support action bar.
        supportActionBar!!.setTitle(judul)
    }

    fun setFragment(fragmentGoal: Fragment){
        // Replace removes any fragment already in the container, and with no back stack entry Back
        // cannot restore it.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.container,fragmentGoal)
                .commit()
    }

}
