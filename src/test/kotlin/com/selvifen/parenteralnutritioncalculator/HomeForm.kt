/*
 * Wraps a freshly set-up MainActivity and reaches the home form's views through the fragment in
 * R.id.container, so each helper acts as a tap, a typed value, a dialog pick or a date set. The
 * selectors and the date field open dialogs, which pick and birth answer at once. saveSettings
 * must run before calculate, or the form does not reach ResultActivity.
 */
package com.selvifen.parenteralnutritioncalculator

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import com.selvifen.parenteralnutritioncalculator.activity.MainActivity
import com.selvifen.parenteralnutritioncalculator.helper.SessionManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/**
 * Drives the home form on MainActivity the way a user does: taps, typing and picks.
 */
class HomeForm {
    val main: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Both !! throw when no fragment sits in the container or its view has not been created yet.
     */
    fun <T : View> find(id: Int): T = main.supportFragmentManager.findFragmentById(R.id.container)!!.view!!.findViewById(id)

    fun text(id: Int) = find<EditText>(id).text.toString()

    fun type(id: Int, text: String) = find<EditText>(id).setText(text)

    /**
     * item is the 0-based row in the selector dialog that the click opens, e.g. 0 for male and 1
     * for female on edSex.
     */
    fun pick(id: Int, item: Int) {
        find<View>(id).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
    }

    fun birth(date: LocalDate) {
        find<View>(R.id.edDateofBirth).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog counts months from 0, hence monthValue - 1.
        dialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.press(DialogInterface.BUTTON_POSITIVE)
    }

    /**
     * The case worked out by hand in CalculationRulesTest: a boy of 2 years, 10 kg, protein 2.0
     * g/kg/day at 10 %, dextrose 70 % / lipid 30 %, Na 2.0, K 1.0, Ca 0.5 and a 500 ml bottle.
     */
    fun fill(height: String = "") {
        type(R.id.edName, "Budi")
        type(R.id.edMed_Record, "MR-01")
        birth(LocalDate.now().minusYears(2))
        type(R.id.edWeight, "10")
        type(R.id.edHeight, height)
        pick(R.id.edSex, 0)
        pick(R.id.edProtein_gkgday, 4)
        pick(R.id.edProtein_Consentration, 2)
        // Progress is the dextrose share of non-protein calories and lipid gets the rest, here
        // 70/30.
        find<SeekBar>(R.id.seekbar_NonProtein).progress = 70
        pick(R.id.edElectro_Na, 4)
        pick(R.id.edElectro_K, 2)
        pick(R.id.edElectro_Ca, 1)
        pick(R.id.edPlabot, 1)
    }

    fun calculate(): Intent? {
        find<View>(R.id.btnCalculate).performClick()
        // nextStartedActivity is null when validation stopped the calculation and nothing was
        // started.
        return shadowOf(main).nextStartedActivity
    }
}

fun saveSettings() {
    val session = SessionManager(RuntimeEnvironment.getApplication())
    session.Docter = "dr. Sari"
    session.hospital = "RS Harapan"
    session.simpanData = true
}

/**
 * Taps a dialog button; the dialog runs its handler from the main looper.
 */
fun AlertDialog.press(which: Int) {
    getButton(which).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
