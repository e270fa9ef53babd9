/*
 * Alert init block whose yes button calls the home fragment's sendToResult, so the result step
 * runs only after the user confirms.
 */
package com.selvifen.parenteralnutritioncalculator.fragment

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal class SendResultDialog(
        private val fragment: HomeFragment
): (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.positiveButton(android.R.string.yes) {
            fragment.sendToResult()
        }
    }
}
