/*
 * Hosts one informational fragment chosen by a "page" string extra holding an integer. setPage
 * compares that integer with the Template.Page constants and, for intro, about us, disclaimer or
 * tutorial, titles the action bar with an up arrow and puts the matching fragment in
 * container_tampung. Any other number leaves both title and container unchanged, and the up arrow
 * finishes the activity.
 */
package com.selvifen.parenteralnutritioncalculator.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem

import com.selvifen.parenteralnutritioncalculator.R
import com.selvifen.parenteralnutritioncalculator.fragmentsupport.AboutUsFragment
import com.selvifen.parenteralnutritioncalculator.fragmentsupport.DisclaimerFragment
import com.selvifen.parenteralnutritioncalculator.fragmentsupport.IntroFragment
import com.selvifen.parenteralnutritioncalculator.fragmentsupport.TutorialFragment
import com.selvifen.parenteralnutritioncalculator.helper.Template

class TampungActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tampung)

        if (intent != null){
            // The starter must put "page" as a decimal string; toInt throws on non-numeric text,
            // and getStringExtra yields null when the key is absent.
            val page = intent.getStringExtra("page")
            setPage(page.toInt())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // `!!` throws if the framework passes a null item.
        when(item!!.itemId){
            android.R.id.home ->{
                this.finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun setPage(page: Int){
        // Chained else-if: the first matching constant decides the page, and no match does
        // nothing.
        if (page == Template.Page.INTRO){
            setTitle("INTRO")
            setFragment(IntroFragment())
        }else if (page == Template.Page.ABOUTUS){
            setTitle("ABOUT US")
            setFragment(AboutUsFragment())
        }else if (page == Template.Page.DISCLAIMER){
            setTitle("DISCLAIMER")
            setFragment(DisclaimerFragment())
        }else if (page == Template.Page.TUTORIAL){
            setTitle("TUTORIAL")
            setFragment(TutorialFragment())
        }
    }

    /**
     * A String parameter is more specific than Activity.setTitle(CharSequence), so string-literal
     * calls resolve here and set the support action bar's title; with no action bar nothing
     * changes.
     */
    private fun setTitle(title: String){
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null){
            actionBar.setTitle(title)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun setFragment(fragmentGoal: Fragment){
        // No back stack entry is added, so Back leaves the activity rather than emptying the
        // container.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.container_tampung, fragmentGoal)
                .commit()
    }
}
