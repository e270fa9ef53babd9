/*
 * Click handler for a list dialog: the chosen item's text is copied into the target field and the
 * dialog closes.
 */
package com.selvifen.parenteralnutritioncalculator.fragment

import android.content.DialogInterface
import android.widget.EditText

internal class ElectrolyteRangeListener(
        private val editText: EditText,
        private val items: List<CharSequence?>): ((DialogInterface, Int) -> Unit){
    override fun invoke(dialog: DialogInterface, position: Int) {
        editText.setText(items[position])
        dialog.dismiss()
    }
}
