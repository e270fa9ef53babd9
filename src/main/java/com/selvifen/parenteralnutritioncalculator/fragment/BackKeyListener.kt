/*
 * Intercepts the back key on a fragment view and asks the user to confirm before finishing the
 * hosting activity.
 */
package com.selvifen.parenteralnutritioncalculator.fragment

import android.view.KeyEvent
import android.view.View

import org.jetbrains.anko.alert

internal class BackKeyListener(
        private val fragment: HomeFragment
):View.OnKeyListener {
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        // Implementation of alert when back button is pressed
        if (event.action == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                fragment.activity.alert("Will you exit the application?", "Confirmation") {
                    positiveButton(android.R.string.yes) {
                        fragment.activity?.finish()
                    }
                    negativeButton(android.R.string.no) {
                        it.dismiss()
                    }
                }.show()
                // Consuming the event stops the default back handling from also running.
                return true
            }
        }
        return false
    }
}
