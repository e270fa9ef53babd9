/*
 * Checks ResultActivity on the standard case from HomeForm.fill: every figure it shows, the PDF
 * that Preview writes and Share sends, a PDF that cannot be written, and the storage-permission
 * request. Each test calculates the form and starts ResultActivity with the returned intent.
 */
package com.selvifen.parenteralnutritioncalculator

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.widget.EditText
import android.widget.TextView
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.PdfTextExtractor
import com.selvifen.parenteralnutritioncalculator.activity.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class ResultTest {
    private val app = RuntimeEnvironment.getApplication()
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * The name is today's date as eight digits, year then month then day, followed by the patient
     * name typed in fill.
     */
    private val pdf = File(Environment.getExternalStorageDirectory(),
            "ParenteralNutritionCalculator/${LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)}_Budi.pdf")

    private fun result(): ResultActivity {
        saveSettings()
        val form = HomeForm()
        form.fill()
        return Robolectric.buildActivity(ResultActivity::class.java, form.calculate()).setup().get()
    }

    @Test
    fun resultShowsThePatientAndThePrescriptionReadOnly() {
        // An earlier patient's height must not carry over to this one, who has none.
        saveSettings()
        // Calculating once with 85 leaves that height in the shared HomeFragment fields before the
        // patient under test is filled.
        HomeForm().run { fill("85"); calculate() }
        val result = result()
        // Worked checks: fluid 1000 ml is 100 ml/kg for 10 kg; protein 20 g is 200 ml at 10 % and
        // 80 kcal; NPC 484.47 = 564.47 − 80, and 30 % of it is the 145.34 lipid kcal; 727.33 ml =
        // 1000 − 200 − 72.67; rates are daily volumes ÷ 24, e.g. 727.33 → 30.31; the ratio is
        // 484.47 ÷ (20 × 0.16) = 151.40; D40 and D10 hold 30.23 + 38.34 = 68.57 g, 13.71 % of 500
        // ml, and the bottle's parts add up to 500.
        val shown = mapOf(
                R.id.Rst_edName to "Budi", R.id.Rst_edMed_Record to "MR-01", R.id.Rst_edWeight to "10.0",
                R.id.Rst_edHeight to "-", R.id.Rst_edSex to "male",
                R.id.Rst_edTotalFluidperDay to "1000.00 ml", R.id.Rst_edTotalCaloriesperDay to "564.47 kcal",
                R.id.Rst_edVolumeDexElex to "727.33 ml", R.id.Rst_edCompotitioninBottle to "500.00 ml",
                R.id.Rst_edDextrocityAwal to "13.71 %", R.id.Rst_edD40 to "75.58 ml", R.id.Rst_edD10 to "383.35 ml",
                R.id.Rst_edNaCl to "26.80 ml", R.id.Rst_edKCl to "6.87 ml", R.id.Rst_edCaGlu to "7.39 ml",
                R.id.Rst_edInfusionRate to "30.31 ml/hour", R.id.Rst_edGIR to "6.94 mg/kg/min",
                R.id.Rst_edCaloriesPerBottle to "233.13 kcal", R.id.Rst_edOsmolarity to "778.29 mOsm/L",
                R.id.Rst_edLipidMili to "72.67 ml", R.id.Rst_LipidKalori to "145.34 kcal",
                R.id.Rst_LipidGramKgDay to "1.45 g/kg/day", R.id.Rst_LipidInfusionRate to "3.03 ml/hour",
                R.id.Rst_edProteinMili to "200.00 ml", R.id.Rst_edProteinKalori to "80.00 kcal",
                R.id.Rst_edProteinGramKgDay to "2.00 g/kg/day", R.id.Rst_ProteinInfusionRate to "8.33 ml/hour",
                R.id.Rst_edNPC to "484.47 kcal", R.id.Rst_edRatioNPC to "151.40 : 1")
        for ((id, text) in shown) {
            val field = result.findViewById<EditText>(id)
            assertEquals(text, field.text.toString())
            assertFalse(field.isEnabled)
        }
        // Birth was exactly two years back, so the age text shows 2 years and 0 months.
        assertTrue(result.findViewById<EditText>(R.id.Rst_edDateofBirth).text.contains("(2 Years, 0 Months"))
        assertEquals("Protein 10.0 % per day", result.findViewById<TextView>(R.id.tvR_Protein).text.toString())
    }

    @Test
    fun previewWritesThePdfAndShareSendsIt() {
        shadowOf(app).grantPermissions(*storage)
        val result = result()

        shadowOf(result).clickMenuItem(R.id.action_Preview)
        // iText reads page 1 of the written file, so the settings saved by saveSettings and the
        // patient name must appear on it.
        val text = PdfTextExtractor.getTextFromPage(PdfReader(pdf.path), 1)
        for (expected in listOf("RS Harapan", "dr. Sari", "Budi", "Total fluid per day 1000 ml"))
            assertTrue(expected, text.contains(expected))
        // nextStartedActivity removes the intent it returns, so the later call gets the share
        // intent and not this one again.
        val view = shadowOf(result).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        // The file is handed out as a content URI of the app's provider with read permission
        // granted, not as a file path.
        assertEquals("content", view.data!!.scheme)
        assertEquals("com.selvifen.parenteralnutritioncalculator.provider", view.data!!.authority)
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        shadowOf(result).clickMenuItem(R.id.action_ShareResult)
        val send = shadowOf(result).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(view.data, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun aPdfThatCannotBeWrittenIsNeitherPreviewedNorShared() {
        shadowOf(app).grantPermissions(*storage)
        val result = result()
        // A plain file is written where the app's PDF folder belongs, so that folder cannot be
        // made and writing the PDF fails.
        pdf.parentFile!!.apply { parentFile!!.mkdirs(); writeText("not a folder") }

        for (item in listOf(R.id.action_Preview, R.id.action_ShareResult)) {
            shadowOf(result).clickMenuItem(item)
            assertEquals("Failed to create PDF file", ShadowToast.getTextOfLatestToast())
            // Both menu items stop at the failure: a toast is shown and no activity starts.
            assertNull(shadowOf(result).nextStartedActivity)
        }
    }

    @Test
    fun withoutStoragePermissionItAsksAndWritesNothing() {
        val result = result()
        shadowOf(result).clickMenuItem(R.id.action_Preview)
        // Without a grant, Preview requests both storage permissions and writes no file.
        assertEquals(storage.toList(), shadowOf(result).lastRequestedPermission.requestedPermissions.toList())
        assertFalse(pdf.exists())

        val denied = IntArray(2) { PackageManager.PERMISSION_DENIED }
        // With the rationale flag set for read storage, a denial shows the toast and then a dialog
        // with the message below.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(storage[0], true)
        result.onRequestPermissionsResult(200, storage, denied)
        assertEquals("Permission Denied, You cannot access storage", ShadowToast.getTextOfLatestToast())
        assertEquals("You need to allow access to the permissions",
                ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())

        result.onRequestPermissionsResult(200, storage, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        assertEquals("Permission Granted, Now you can access storage", ShadowToast.getTextOfLatestToast())
    }
}
