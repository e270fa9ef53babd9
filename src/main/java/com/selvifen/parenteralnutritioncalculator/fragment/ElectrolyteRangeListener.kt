package com.selvifen.parenteralnutritioncalculator.fragment

import android.content.DialogInterface
import android.widget.EditText

internal class ElectrolyteRangeListener(
        private val editText: EditText,
        private val size: List<*>): ((DialogInterface, Int) -> Unit){
    override fun invoke(dialog: DialogInterface, position: Int) {
        // The tapped position indexes size, so each entry must be a CharSequence or null.
        editText.setText(size[position] as CharSequence?)
        dialog.dismiss()
    }
}
