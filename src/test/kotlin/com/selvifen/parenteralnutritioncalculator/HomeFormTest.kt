/*
 * Exercises the home form through HomeForm: the birth-date picker and its age toast, the selector
 * fields, the dextrose/lipid seek bar, the custom-value switches, the checks run before
 * calculation, and the exit prompt on back. Every test builds its own MainActivity, and the
 * calculation test saves settings only after showing that calculate needs them.
 */
package com.selvifen.parenteralnutritioncalculator

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.support.design.widget.TextInputLayout
import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar
import android.widget.Switch
import com.selvifen.parenteralnutritioncalculator.activity.ResultActivity
import com.selvifen.parenteralnutritioncalculator.activity.SettingActivity
import com.selvifen.parenteralnutritioncalculator.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.Period
import java.time.ZoneId
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class HomeFormTest {

    @Test
    fun datePickerSetsTheDateAndAgeAndRefusesAFutureDate() {
        val form = HomeForm()
        // The birth date lies 3 years, 2 months and 5 days back, so the toast built from Period
        // names all three parts.
        val birth = LocalDate.now().minusYears(3).minusMonths(2).minusDays(5)
        form.birth(birth)
        val age = Period.between(birth, LocalDate.now())
        assertEquals("Patient's Age is ${age.years} Years ${age.months} Months ${age.days} Days.", ShadowToast.getTextOfLatestToast())
        // The field shows the date as dd MMM yyyy in the default locale and time zone, so the
        // expected text is formatted the same way.
        val shown = SimpleDateFormat("dd MMM yyyy").format(Date.from(birth.atStartOfDay(ZoneId.systemDefault()).toInstant()))
        assertEquals(shown, form.text(R.id.edDateofBirth))

        // A date tomorrow is refused: an alert shows, the field keeps the earlier date, and
        // confirming the alert opens a new date picker rather than the old one.
        form.birth(LocalDate.now().plusDays(1))
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Sorry, Day of birth is not valid", shadowOf(alert).message.toString())
        assertEquals(shown, form.text(R.id.edDateofBirth))
        val picker = ShadowDialog.getLatestDialog()
        alert.press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(ShadowDialog.getLatestDialog() is DatePickerDialog)
        assertNotSame(picker, ShadowDialog.getLatestDialog())
    }

    @Test
    fun selectorsSeekBarAndSwitchesFillAndShowTheirFields() {
        val form = HomeForm()
        form.pick(R.id.edSex, 1)
        form.pick(R.id.edProtein_gkgday, 3)
        form.pick(R.id.edProtein_Consentration, 1)
        form.pick(R.id.edElectro_Na, 1)
        form.pick(R.id.edElectro_K, 8)
        form.pick(R.id.edElectro_Ca, 0)
        form.pick(R.id.edPlabot, 3)
        // Each row index maps to its shown text, e.g. 3 gives 1.5 on edProtein_gkgday and 8 gives
        // 4.0 on edElectro_K.
        assertEquals(listOf("female", "1.5", "6", "0.5", "4.0", "0", "1000"),
                listOf(R.id.edSex, R.id.edProtein_gkgday, R.id.edProtein_Consentration, R.id.edElectro_Na,
                        R.id.edElectro_K, R.id.edElectro_Ca, R.id.edPlabot).map { form.text(it) })

        form.find<SeekBar>(R.id.seekbar_NonProtein).progress = 30
        // Progress 30 puts 30 % on dextrose and the remaining 70 % on lipid.
        assertEquals("30 %", form.text(R.id.edSlide_Dextrose))
        assertEquals("70 %", form.text(R.id.edSlide_Lipid))
        // A screen opened again shows 50 % and computes with it.
        HomeForm()
        assertEquals(50.0 to 50.0, HomeFragment.Persentase_Dextrose_Consentration to HomeFragment.Persentase_Lipid_Consentration)

        // Each custom field is hidden while its switch is on, appears when the switch is turned
        // off and hides again when it is turned back on.
        for ((switch, field) in listOf(R.id.swc_HolidaySegar to R.id.tilCustomizeHS, R.id.swc_Schofield to R.id.tilCustomizeScho)) {
            assertEquals(View.GONE, form.find<TextInputLayout>(field).visibility)
            form.find<Switch>(switch).performClick()
            assertEquals(View.VISIBLE, form.find<TextInputLayout>(field).visibility)
            form.find<Switch>(switch).performClick()
            assertEquals(View.GONE, form.find<TextInputLayout>(field).visibility)
        }
    }

    @Test
    fun calculateNeedsSettingsEveryRequiredFieldAndAFormulaBandThenOpensTheResult() {
        val form = HomeForm()
        // Before any settings are saved, calculate sends the user to SettingActivity instead of
        // checking the form.
        assertEquals(SettingActivity::class.java.name, form.calculate()!!.component!!.className)

        saveSettings()
        form.fill("170")
        // With height 170 and age 20 no formula band applies, so nothing starts and the age
        // message shows.
        form.birth(LocalDate.now().minusYears(20))
        assertEquals(null, form.calculate())
        assertEquals("Periksa Umur atau Tanggal Lahir", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        form.type(R.id.edWeight, "")
        assertEquals(null, form.calculate())
        assertEquals("Please, check your input", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        form.type(R.id.edWeight, "10")
        form.type(R.id.edHeight, "")
        // Without a height, age 20 is accepted, because the weight-only formulas reach that age.
        assertEquals(ResultActivity::class.java.name, form.calculate()!!.component!!.className)

        // A switch turned off needs its custom value.
        for ((switch, custom) in listOf(R.id.swc_HolidaySegar to R.id.edCustomizeHS, R.id.swc_Schofield to R.id.edCustomizeScho)) {
            form.find<Switch>(switch).performClick()
            assertEquals(null, form.calculate())
            assertEquals("Please, check your input", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
            form.type(custom, "1200")
            assertEquals(ResultActivity::class.java.name, form.calculate()!!.component!!.className)
        }
    }

    @Test
    fun backAsksBeforeExiting() {
        val form = HomeForm()
        // A single ACTION_UP back key event is enough to bring up the prompt.
        val back = { form.main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)) }

        back()
        var alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Are you sure you want to Exit ?", shadowOf(alert).message.toString())
        // Declining shows a toast and keeps the activity open; accepting further down finishes it.
        alert.press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("Done ...", ShadowToast.getTextOfLatestToast())
        assertFalse(form.main.isFinishing)

        back()
        alert = ShadowAlertDialog.getLatestAlertDialog()
        alert.press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(form.main.isFinishing)
    }
}
