/*
 * Covers the screens around the calculator: login validation and success, the settings screen's
 * confirm-and-save flow and how saved values come back, the home menu's info pages hosted in
 * TampungActivity, and the settings menu entry. Each activity is built with Robolectric, and the
 * results are read from the latest toast, dialog or started intent.
 */
package com.selvifen.parenteralnutritioncalculator

import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.selvifen.parenteralnutritioncalculator.activity.LoginActivity
import com.selvifen.parenteralnutritioncalculator.activity.MainActivity
import com.selvifen.parenteralnutritioncalculator.activity.SettingActivity
import com.selvifen.parenteralnutritioncalculator.activity.TampungActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Test
    fun loginChecksEachFieldAndTheCredentials() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Fills both fields, taps submit and returns the latest toast text; an attempt that shows
        // no toast would return the earlier text.
        val submit = { user: String, password: String ->
            login.findViewById<EditText>(R.id.login_username).setText(user)
            login.findViewById<EditText>(R.id.login_password).setText(password)
            login.findViewById<TextView>(R.id.login_btnsubmit).performClick()
            ShadowToast.getTextOfLatestToast()
        }
        // Each failing case changes one thing: an empty username, then an empty password, then a
        // wrong password for a known username.
        assertEquals("please fill form username completely", submit("", "x"))
        assertEquals("please fill form password completely", submit("parenteralnutrition", ""))
        assertEquals("Please fill username or password correctly", submit("parenteralnutrition", "wrong"))

        submit("parenteralnutrition", "PASSWORD_PLACEHOLDER")
        // Correct credentials start MainActivity and finish the login activity.
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)

        login.findViewById<TextView>(R.id.login_contact).performClick()
        // The contact label opens a VIEW intent for an outside link.
        val browse = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("https://api.whatsapp.com/send?phone=6200000000000", browse.dataString)
    }

    @Test
    fun settingsAreAskedForSavedAfterConfirmingAndShownAgain() {
        val first = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // With nothing saved yet, the screen opens with an alert asking for the fields.
        assertEquals("Please, complete the field", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        first.findViewById<EditText>(R.id.st_DokterName).setText("dr. Sari")
        first.findViewById<EditText>(R.id.st_HospitalName).setText("RS Harapan")
        first.findViewById<TextView>(R.id.btnSimpanDokter).performClick()
        var alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Are you sure to save this data?", shadowOf(alert).message.toString())
        // Saving takes two alerts: a confirmation, then a notice whose OK finishes the screen.
        alert.press(DialogInterface.BUTTON_POSITIVE)
        alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Data saved", shadowOf(alert).message.toString())
        alert.press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(first.isFinishing)

        // A second SettingActivity reads back what the first one stored, so the values outlast the
        // screen that saved them.
        val again = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals("dr. Sari", again.findViewById<EditText>(R.id.st_DokterName).text.toString())
        assertEquals("RS Harapan", again.findViewById<EditText>(R.id.st_HospitalName).text.toString())
    }

    @Test
    fun homeMenuOpensEachInfoPageWithItsTitleAndText() {
        val main = HomeForm().main
        // Each info item is paired with its expected action bar title and the string its page must
        // contain.
        val pages = listOf(
                Triple(R.id.action_Intro, "INTRO", R.string.intro),
                Triple(R.id.action_AboutUs, "ABOUT US", R.string.about_us2),
                Triple(R.id.action_Disclaimer, "DISCLAIMER", R.string.disclaimer),
                Triple(R.id.action_Tutorial, "TUTORIAL", R.string.tutorial))
        for ((item, title, text) in pages) {
            shadowOf(main).clickMenuItem(item)
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(TampungActivity::class.java.name, intent.component!!.className)
            // Every item starts the same activity class with a different title, so the menu's
            // intent is what decides the page, and it is passed on as it came.
            val page = Robolectric.buildActivity(TampungActivity::class.java, intent).setup().get()
            assertEquals(title, page.supportActionBar!!.title)
            val shown = page.supportFragmentManager.findFragmentById(R.id.container_tampung)!!.view!!
            // The page text must be among the texts of all the TextViews in the fragment's view.
            assertTrue(texts(shown).contains(page.getString(text)))

            if (item == R.id.action_AboutUs) {
                assertTrue(shown.findViewById<TextView>(R.id.fau_tv1).text.startsWith("Parenteral Nutrition Calculator computes"))
                shown.findViewById<TextView>(R.id.dev_apps).performClick()
                val browse = shadowOf(page).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, browse.action)
                assertEquals("http://developer.example/apps", browse.dataString)
            }
            // The Up arrow, android.R.id.home, finishes the page.
            shadowOf(page).clickMenuItem(android.R.id.home)
            assertTrue(page.isFinishing)
        }
        shadowOf(main).clickMenuItem(R.id.action_Settings)
        assertEquals(SettingActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /**
     * Collects texts depth first; EditText and Button count as TextView, and hidden views are
     * included.
     */
    private fun texts(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
