/*
 * Alert init block that adds a yes button which only dismisses the dialog; as an object, one
 * instance is shared by all callers.
 */
package com.selvifen.parenteralnutritioncalculator.fragment

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal object GetDataInputDialog: (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.positiveButton(android.R.string.yes) {
            it.dismiss()
        }
    }

}
