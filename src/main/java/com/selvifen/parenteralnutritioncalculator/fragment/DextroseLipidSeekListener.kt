/*
 * Keeps the dextrose and lipid shares adding up to 100: each seek bar move stores progress and 100
 * minus progress in shared HomeFragment state and shows both values in two fields.
 */
package com.selvifen.parenteralnutritioncalculator.fragment

import android.text.SpannableStringBuilder
import android.widget.EditText
import android.widget.SeekBar

class DextroseLipidSeekListener internal constructor(
        private val edDextrose: EditText,
        private val edLipid: EditText
): SeekBar.OnSeekBarChangeListener {

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        HomeFragment.Persentase_Dextrose_Consentration = progress.toDouble()
        // For example, progress 70 gives dextrose 70 and lipid 30.
        HomeFragment.Persentase_Lipid_Consentration = (100-progress).toDouble()
        edDextrose.text = SpannableStringBuilder("${progress} %")
        edLipid.text = SpannableStringBuilder("${(100-progress)} %")

    }

}
