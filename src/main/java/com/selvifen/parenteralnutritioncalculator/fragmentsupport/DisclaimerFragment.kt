/*
 * Inflates fragment_disclaimer without attaching it, since the fragment manager adds the returned
 * view to its container; the fragment keeps no state and reads no arguments.
 */
package com.selvifen.parenteralnutritioncalculator.fragmentsupport

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvifen.parenteralnutritioncalculator.R

/**
 * Shows the disclaimer text from strings.xml.
 */
class DisclaimerFragment: Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_disclaimer, container, false)
    }
}
