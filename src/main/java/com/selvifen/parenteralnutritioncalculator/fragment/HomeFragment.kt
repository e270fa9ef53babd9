/*
 * Collects a patient's details and nutrition choices on one screen, runs a fixed chain of
 * calculations over them, and opens ResultActivity with the results as Intent extras. Most inputs
 * are read-only fields that open a picker or selector. Each pick writes both the field text and a
 * matching companion-object variable, and the seek bar sets the dextrose/lipid split the same way.
 * The Calculate button leads to getDataInput, which checks the fields, copies them into the
 * companion object and calls runAllFunc. Unless IsError is set, it then calls sendToResult. Every
 * calculation step reads and writes the shared companion variables, so each step depends on the
 * steps before it in runAllFunc.
 */
package com.selvifen.parenteralnutritioncalculator.fragment

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Switch
import android.widget.Toast

import com.selvifen.parenteralnutritioncalculator.R
import com.selvifen.parenteralnutritioncalculator.activity.ResultActivity
import com.selvifen.parenteralnutritioncalculator.activity.SettingActivity
import com.selvifen.parenteralnutritioncalculator.activity.TampungActivity
import com.selvifen.parenteralnutritioncalculator.helper.AppHelper
import com.selvifen.parenteralnutritioncalculator.helper.SessionManager
import com.selvifen.parenteralnutritioncalculator.helper.Template

import java.util.Calendar

import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.okButton
import org.jetbrains.anko.selector
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.yesButton
import org.joda.time.LocalDate
import org.joda.time.Period
import org.joda.time.PeriodType

/**
 * Holds the input screen and every calculation step as methods that communicate only through
 * companion-object fields, never through parameters or return values.
 */
class HomeFragment : Fragment() {

    // Variable Assignment
    companion object {
        /**
         * Companion fields are shared by every HomeFragment instance and keep their values between
         * calculations, so a step that skips its assignment leaves the value from the previous
         * run.
         */
        var NAMA                         = ""
        var MEDICAL_RECORD               = ""
        var DOB                          = ""
        /**
         * Human-readable age built by AgeCalculator, for example "3 Years, 2 Months, 5 Days.", and
         * sent to the result screen as the age extra.
         */
        var Umur_Text                    = ""
        /**
         * Whole years only, set from the picked birth date. The Schofield formulas choose their
         * age band from this value.
         */
        var UMUR                         = 0
        var WEIGHT                       = 0.0
        var HEIGHT                       = 0.0
        var SEX                          = ""
        /**
         * Volume chosen in plabotSelector (250, 500, 750 or 1000). Every per-bottle quantity is
         * scaled by it.
         */
        var PLABOT                       = 0.0

        var JumlahCairanDekstrose        = 0.0 // Intermediate fase
        /**
         * Daily fluid total, from the Holiday Segar weight bands or from the custom field. It is
         * the base of the electrolyte and dextrose volume steps.
         */
        var JumlahCairahTotal            = 0.0 // Intermediate fase
        var Rate_Cairan                  = 0.0 // Intermediate fase
        var KaloriProteinRequirement     = 0.0 // Intermediate fase
        var KaloriNonProteinRequirement  = 0.0 // Intermediate fase
        var TotalKalori                  = 0.0 // Intermediate fase
        /**
         * Set by getVolumePerDay. With the same inputs it equals Protein_Mili, because both reduce
         * to Protein_Req_Input × WEIGHT × 100 / Protein_Consentration.
         */
        var VolumePerDay                 = 0.0 // Intermediate fase
        /**
         * Fluid left after protein and lipid volumes. It divides the electrolyte, initial
         * dextrose-concentration and calories-per-bottle results, which are infinite or NaN when
         * it is zero.
         */
        var VolDexElex                   = 0.0 // Intermediate fase

        var Protein_Mili                 = 0.0 // Intermediate fase

        var Lemak_Cal                    = 0.0 // Intermediate fase
        var Lemak_Mili                   = 0.0 // Intermediate fase
        var Protein_Gram                 = 0.0 // Intermediate fase
        var Dekstrose_KCal               = 0.0
        var Dekstrose_Gram               = 0.0 // Intermediate fase

        var Lemak_gkgday                 = 0.0 // Intermediate fase
        var Protein_gkgday               = 0.0 // Intermediate fase

        /**
         * Electrolyte choices, each from 0 to 4.0 in 0.5 steps. getInputElectrolyte re-reads them
         * from the field text before use.
         */
        var Na_Input                     = 0.0
        var K_Input                      = 0.0
        var Ca_Input                     = 0.0

        var NaCL_3_PERSEN                = 0.0 // Intermediate fase
        var KCl                          = 0.0 // Intermediate fase
        var Ca_Gluconas                  = 0.0 // Intermediate fase

        /**
         * Dextrose grams as a percentage of VolDexElex. It feeds Dextrocity_Jumlah and GIR.
         */
        var Dextrocity_Awal              = 0.0 // Intermediate fase
        var GIR                          = 0.0
        var Dextrocity_Jumlah            = 0.0 // Intermediate fase
        var Dextrocity_500               = 0.0 // Intermediate fase

        // Ini untuk nentuin banyaknya persentase Dekstrose atau Lipid
        var OsmD10_Persen                           = 500
        /**
         * These 50.0 defaults match the "50 %" text that clickInit puts in the slider fields, and
         * clickInit sets them back to 50.0 each time the screen is built. Change both together, or
         * the numbers used will not match what is shown until the seek bar moves.
         */
        var Persentase_Dextrose_Consentration       = 50.0
        /**
         * Set by the seek bar as 30 × progress, so it spans 0 to 3000 in whole numbers.
         */
        var OsmLemak_Persen                         = 300
        var Persentase_Lipid_Consentration          = 50.0
        /**
         * Overwritten with Protein_Consentration × 100 in getInputProteinRequirement, for example
         * 10 becomes 1000.0.
         */
        var OsmProtein_Persen                       = 1.00

        /**
         * Set only from the "5", "6", "10" selector or from the field text, so a calculation sees
         * one of those three values.
         */
        var Protein_Consentration                   = 0.0

        var Protein_Req_Input             = 0.0

        var Lipid_infusion_rate           = 0.0
        var Protein_infusion_rate         = 0.0

        var NPC_Ratio                     = 0.0
        var CaloriesPerBottle             = 0.0

        var D_40_PERSEN                   = 0.0
        var D_10_PERSEN                   = 0.0
        var Total_Larutan                 = 0.0

        var Osmolarity                    = 0.0
        var TotalNPC                      = 0.0

        /**
         * Bottle volume left after the three electrolyte volumes. The two dextrose volumes
         * D_10_PERSEN and D_40_PERSEN are split out of this amount.
         */
        var Formulasi_1                   = 0.0
    }

    /**
     * Set to false before each runAllFunc and set to true by a Schofield step that cannot place
     * SEX or UMUR. getDataInput reads it only after the whole chain has run.
     */
    var IsError                        = false
    /**
     * Shown in the alert at the end of getDataInput. It is overwritten but never cleared, so the
     * alert shows the last message set.
     */
    var ErrorMessage                   = ""
    /**
     * Assigned in onCreateView before clickInit, which reads it for every lookup. Other methods
     * use view instead.
     */
    lateinit var rootView              : View

    val TAG = "PARENTERAL NUTRITION"

    /**
     * Taken once when the fragment object is built, so the date picker opens on the construction
     * date, not on the day it is shown.
     */
    val c = Calendar.getInstance()
    val YEAR = c.get(Calendar.YEAR)
    val MONTH = c.get(Calendar.MONTH)
    val DAY = c.get(Calendar.DAY_OF_MONTH)

    // Custom Holiday Segar & Schofield
    var isHolidaySegarOn                = true
    /**
     * Each switch flag is true while its formula is used. It is false while the matching custom
     * field replaces the formula, and getDataInput then requires that field to be filled.
     */
    var isSchofieldOn                   = true
    /**
     * Used both as selector titles and as the identity passed to ElectrolyteRange for each field.
     */
    val elec_Na                         = "Na requirement (mEq/100 ml fluid)"
    val elec_K                          = "K requirement (mEq/100 ml fluid)"
    val elec_Ca                         = "Ca requirement (mEq/100 ml fluid)"
    /**
     * Bound in clickInit. getJumlahCairanTotal_NonHolidaySegar reads this field directly, so
     * clickInit must have run first.
     */
    lateinit var edCusHolidaySegar      : EditText
    lateinit var edCusSchofield         : EditText

    //    TAMBAH FRAGMENT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

                    // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false)
        // Listeners must be attached to the freshly inflated view each time the view is recreated,
        // or the pickers and the Calculate button do nothing.
        clickInit()

        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's onCreateOptionsMenu is not invoked, and the settings
        // menu does not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)

        // Uses !! on the inflater, so a null inflater throws instead of leaving the menu empty.
        inflater!!.inflate(R.menu.settings, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Four entries open TampungActivity with a "page" extra naming a Template.Page value.
        // Settings opens SettingActivity. Any other id returns false so the host can handle it.
        when (item!!.itemId) {
            R.id.action_AboutUs -> {
                activity.startActivity<TampungActivity>("page" to Template.Page.ABOUTUS.toString())
                return true
            }
            R.id.action_Disclaimer -> {
                activity.startActivity<TampungActivity>("page" to Template.Page.DISCLAIMER.toString())
                return true
            }
            R.id.action_Intro -> {
                activity.startActivity<TampungActivity>("page" to Template.Page.INTRO.toString())
                return true
            }
            R.id.action_Settings -> {
                activity.startActivity<SettingActivity>()
                return true
            }
            R.id.action_Tutorial -> {
                activity.startActivity<TampungActivity>("page" to Template.Page.TUTORIAL.toString())
                return true
            }
        }
        return false
    }

//    OVERIDE

    override fun onResume() {
        // The view is made focusable and given focus so that ResumeKeyListener receives the Back
        // key. Before the view exists there is nothing to attach to.
        super.onResume()

        if (view == null) {
            return
        }
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        view?.setOnKeyListener(ResumeKeyListener())
    }

//    INISIASI

    fun clickInit() {
        // Both the layout and the field open the same picker, so a tap on either part of the input
        // reaches it.
        rootView.findViewById<TextInputLayout>(R.id.til_DOB).setOnClickListener {
            datePicker()
        }
        rootView.findViewById<EditText>(R.id.edDateofBirth).apply {
            setOnClickListener { datePicker() }
            setOnFocusChangeListener { _, b -> if (b) datePicker() }
            // disableEditText removes the key listener and turns off focus, so nothing can be
            // typed. setEnabled(true) restores clicks so the picker still opens.
            disableEditText(this)
            setEnabled(true)
        }

        // Gender Selector
        rootView.findViewById<TextInputLayout>(R.id.tilSex).setOnClickListener {
            sexSelector()
        }
        rootView.findViewById<EditText>(R.id.edSex).apply {
            setOnClickListener { sexSelector() }
            setOnFocusChangeListener { _, b -> if (b) sexSelector() }
            disableEditText(this)
            setEnabled(true)
        }

        // Volume of intake during Holiday Segar
        val swcFluid = rootView.findViewById<Switch>(R.id.swc_HolidaySegar)
        // The custom fluid field is shown only while the switch is off. requestFocus moves the
        // cursor into it, and the flag makes getHolidaySegarFilter read it instead of the weight
        // formula.
        val tilCusHolidaySegar = rootView.findViewById<TextInputLayout>(R.id.tilCustomizeHS)
        edCusHolidaySegar = rootView.findViewById<EditText>(R.id.edCustomizeHS)
        swcFluid.setOnClickListener {
            if(!swcFluid.isChecked){
                tilCusHolidaySegar.visibility = View.VISIBLE
                edCusHolidaySegar.requestFocus()
                isHolidaySegarOn = false
            }else{
                tilCusHolidaySegar.visibility = View.GONE
                isHolidaySegarOn = true
            }
        }

        // Schofield Formula Switch
        val swcCaloric = rootView.findViewById<Switch>(R.id.swc_Schofield)
        // Same pattern as the fluid switch. While off, getTotalKaloriFilter takes the calorie
        // total from edCusSchofield instead of a Schofield formula.
        val tilCusSchofield = rootView.findViewById<TextInputLayout>(R.id.tilCustomizeScho)
        edCusSchofield = rootView.findViewById<EditText>(R.id.edCustomizeScho)
        swcCaloric.setOnClickListener {
            if(!swcCaloric.isChecked){
                tilCusSchofield.visibility = View.VISIBLE
                edCusSchofield.requestFocus()
                isSchofieldOn = false
            }else{
                tilCusSchofield.visibility = View.GONE
                isSchofieldOn = true
            }
        }

        // Protein Requirement
        rootView.findViewById<TextInputLayout>(R.id.tilProtein_gkgday).setOnClickListener {
            // Protein per kilogram is picked from a fixed list, which keeps the field text a
            // parseable number for getInputProteinRequirement.
            ProteinRequirementRange()
        }
        rootView.findViewById<EditText>(R.id.edProtein_gkgday).apply {
            setOnClickListener { ProteinRequirementRange() }
            setOnFocusChangeListener { _, b -> if (b) ProteinRequirementRange() }
            disableEditText(this)
            setEnabled(true)
        }

        // Protein Consentration
        rootView.findViewById<TextInputLayout>(R.id.tilProtein_Consentration).setOnClickListener {
            // Concentration comes from a fixed list, so the divisor in getProtein and
            // getVolumePerDay is never zero.
            ProteinConsentrationRange()
        }
        rootView.findViewById<EditText>(R.id.edProtein_Consentration).apply {
            setOnClickListener { ProteinConsentrationRange() }
            setOnFocusChangeListener { _, b -> if (b) ProteinConsentrationRange() }
            disableEditText(this)
            setEnabled(true)
        }

        // Slider Dextrose and Lipid
        val edDekstrose = rootView.findViewById<EditText>(R.id.edSlide_Dextrose)
        // These two fields are only display. Unlike the other inputs they stay disabled, so only
        // the seek bar listener changes their text.
        edDekstrose.text = SpannableStringBuilder("50 %")

        val edLipid = rootView.findViewById<EditText>(R.id.edSlide_Lipid)
        edLipid.text = SpannableStringBuilder("50 %")

        // A reopened screen shows 50 %, so the shared split goes back to 50 % with it.
        Persentase_Dextrose_Consentration = 50.0
        Persentase_Lipid_Consentration = 50.0

        disableEditText(edDekstrose)
        disableEditText(edLipid)

        // The seek bar writes the dextrose/lipid split straight into the companion fields. Apart
        // from the reset above, nothing else in this file changes those percentages.
        rootView.findViewById<SeekBar>(R.id.seekbar_NonProtein).setOnSeekBarChangeListener(NonProteinSeekBarListener(edDekstrose, edLipid))

        // Input Electrolyte
        val edNa = rootView.findViewById<EditText>(R.id.edElectro_Na)
        // Each electrolyte field passes itself to ElectrolyteRange, and ElectrolyteRangeSelector
        // uses the field's id to pick which input variable to set.
        rootView.findViewById<TextInputLayout>(R.id.tilElectro_Na).setOnClickListener {
            ElectrolyteRange(edNa, elec_Na)
        }
        edNa.apply {
            setOnClickListener { ElectrolyteRange(edNa, elec_Na) }
            setOnFocusChangeListener { _, b -> if (b) ElectrolyteRange(edNa, elec_Na) }
            disableEditText(this)
            setEnabled(true)
        }

        val edK = rootView.findViewById<EditText>(R.id.edElectro_K)
        rootView.findViewById<TextInputLayout>(R.id.tilElectro_K).setOnClickListener {
            ElectrolyteRange(edK, elec_K)
        }
        edK.apply {
            setOnClickListener {
                ElectrolyteRange(edK, elec_K)
            }
            setOnFocusChangeListener { _, b -> if (b) ElectrolyteRange(edK, elec_K) }
            disableEditText(this)
            setEnabled(true)
        }

        val edCa = rootView.findViewById<EditText>(R.id.edElectro_Ca)
        rootView.findViewById<TextInputLayout>(R.id.tilElectro_Ca).setOnClickListener {
            ElectrolyteRange(edCa, elec_Ca)
        }
        edCa.apply {
            setOnClickListener {
                ElectrolyteRange(edCa, elec_Ca)
            }
            setOnFocusChangeListener { _, b -> if (b) ElectrolyteRange(edCa, elec_Ca) }
            disableEditText(this)
            setEnabled(true)
        }

        // Volume per bottle
        rootView.findViewById<TextInputLayout>(R.id.tilPlabot).setOnClickListener {
            // Bottle volume comes from a fixed list, so PLABOT is always a whole number of the
            // offered sizes.
            plabotSelector()
        }
        rootView.findViewById<EditText>(R.id.edPlabot).apply {
            setOnClickListener { plabotSelector() }
            setOnFocusChangeListener { _, b -> if (b) plabotSelector() }
            disableEditText(this)
            setEnabled(true)
        }

        // A null context, or a null value from SessionManager(...).simpanData, throws. A false
        // value opens SettingActivity instead of calculating.
        rootView.findViewById<Button>(R.id.btnCalculate).setOnClickListener {
            if (SessionManager(context!!).simpanData!!) {
                getDataInput()
            } else {
                startActivity(Intent(context, SettingActivity::class.java))
            }
        }
    }

    /**
     * Reads the form, copies the basic patient fields into the companion object, and runs the
     * calculation chain. It then either opens the result screen or shows ErrorMessage.
     */
    fun getDataInput() {

        // The checks stop at the first empty field, and isEdtextValid has already set ErrorMessage
        // for the alert below. Height is optional and is not checked here. The custom fluid and
        // calorie fields are checked only while their switch is off and they replace the formula.
        if (isEdtextValid(view!!.findViewById<EditText>(R.id.edName)))
            // Each check runs only if the one above passed, so ErrorMessage comes from the first
            // empty field in this order.
            if (isEdtextValid(view!!.findViewById<EditText>(R.id.edMed_Record)))
                if (isEdtextValid(view!!.findViewById<EditText>(R.id.edWeight)))
                    if (isEdtextValid(view!!.findViewById<EditText>(R.id.edSex)))
                        if (isEdtextValid(view!!.findViewById<EditText>(R.id.edPlabot)))
                            if (isEdtextValid(view!!.findViewById<EditText>(R.id.edElectro_Na)))
                                if (isEdtextValid(view!!.findViewById<EditText>(R.id.edElectro_K)))
                                    if (isEdtextValid(view!!.findViewById<EditText>(R.id.edElectro_Ca)))
                                        if (isEdtextValid(view!!.findViewById<EditText>(R.id.edProtein_Consentration)))
                                            if (isEdtextValid(view!!.findViewById<EditText>(R.id.edProtein_gkgday)))
                                                if (isEdtextValid(view!!.findViewById<EditText>(R.id.edDateofBirth))
                                                        && (isHolidaySegarOn || isEdtextValid(edCusHolidaySegar))
                                                        && (isSchofieldOn || isEdtextValid(edCusSchofield))) {
                                                    NAMA = view!!.findViewById<EditText>(R.id.edName).text.toString()
                                                    MEDICAL_RECORD = view!!.findViewById<EditText>(R.id.edMed_Record).text.toString()
                                                    WEIGHT = view!!.findViewById<EditText>(R.id.edWeight).text.toString().toDouble()
                                                    // An empty height field gives 0.0, which picks the
                                                    // weight-only formula and shows "-" as the height.
                                                    HEIGHT = if (view!!.findViewById<EditText>(R.id.edHeight).text.isNullOrEmpty()) 0.0
                                                        else view!!.findViewById<EditText>(R.id.edHeight).text.toString().toDouble()
                                                    SEX = view!!.findViewById<EditText>(R.id.edSex).text.toString()
                                                    PLABOT = view!!.findViewById<EditText>(R.id.edPlabot).text.toString().toDouble()

                                                    // The flag is reset here because calculation steps
                                                    // only ever set it to true, never back to false.
                                                    IsError = false
                                                    runAllFunc()

                                                    if (!IsError) {
                                                        sendToResult()
                                                        return
                                                    }
                                                }

        // This alert is reached when a check fails or runAllFunc sets IsError, because a full pass returns above.
        activity.alert(ErrorMessage, null) {
            okButton { it.dismiss() }
        }.show()
    }

    private fun isEdtextValid(editText: EditText): Boolean {
        var isValid = true
        if (editText.text.isNullOrEmpty()) {
            isValid = false
             ErrorMessage = "Please, check your input"
        }
        return isValid
    }

    /**
     * All numbers are sent as unrounded Double.toString() text, for example 28.58… rather than
     * 28.6, and the result screen receives strings only.
     */
    fun sendToResult() {
                    val intent = Intent(context, ResultActivity::class.java)
                    intent.putExtra(Template.DataPasien.NAMA, NAMA)
                    intent.putExtra(Template.DataPasien.MEDICAL_RECORD, MEDICAL_RECORD)
                    intent.putExtra(Template.DataPasien.DOB, DOB)
                    intent.putExtra(Template.DataPasien.UMUR, Umur_Text)
                    intent.putExtra(Template.DataPasien.WEIGHT, WEIGHT.toString())
                    intent.putExtra(Template.DataPasien.HEIGHT, HEIGHT.toString())
                    intent.putExtra(Template.DataPasien.SEX, SEX)

                    intent.putExtra(Template.Hasil.TOTAL_FLUID, JumlahCairahTotal.toString())
                    intent.putExtra(Template.Hasil.D40, D_40_PERSEN.toString())
                    intent.putExtra(Template.Hasil.D10, D_10_PERSEN.toString())
                    intent.putExtra(Template.Hasil.NACL, NaCL_3_PERSEN.toString())
                    intent.putExtra(Template.Hasil.KCL, KCl.toString())
                    intent.putExtra(Template.Hasil.CA_GLUCONAS, Ca_Gluconas.toString())
                    intent.putExtra(Template.Hasil.VOLUME_BOTTLE, Total_Larutan.toString())
                    intent.putExtra(Template.Hasil.DEXTROCITY_AWAL, Dextrocity_Awal.toString())
                    intent.putExtra(Template.Hasil.OSMOLARITY, Osmolarity.toString())
                    intent.putExtra(Template.Hasil.TOTAL_KALORI, TotalKalori.toString())
                    intent.putExtra(Template.Hasil.PROTEIN_KALORI, KaloriProteinRequirement.toString())
                    intent.putExtra(Template.Hasil.NON_PROTEIN_KALORI, KaloriNonProteinRequirement.toString())
                    startActivity(intent)
    }

//    TOOLS

    // Ini Buat Pick Tanggal
    fun datePicker() {
        // DatePickerDialog months start at 0, so month + 1 converts to the 1-based month that
        // Joda's LocalDate expects.
        DatePickerDialog(activity, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            AgeCalculator(year, month + 1, dayOfMonth)
        }, YEAR, MONTH, DAY).show()
    }

    /**
     * A birth date after today reopens the picker through the alert. Otherwise it fills the field,
     * sets DOB, UMUR and Umur_Text, and shows the full age in a toast.
     */
    fun AgeCalculator(year: Int, month: Int, day: Int) {
        val birthdate = LocalDate(year, month, day);
        val now = LocalDate();

        // PeriodType.yearMonthDay splits the age into years, months and days with no weeks, so a
        // ten-week-old child shows as 0 years, 2 months and some days.
        val period = Period(birthdate, now, PeriodType.yearMonthDay());

        if (birthdate.isAfter(now)){
            activity.alert("Sorry, Day of birth is not valid", "Attention") {
                okButton { datePicker() }
            }.show()
        } else {
            view!!.findViewById<EditText>(R.id.edDateofBirth).text = SpannableStringBuilder(AppHelper.DatetoString(birthdate.toDate()))
            DOB = view!!.findViewById<EditText>(R.id.edDateofBirth).text.toString()
            val age = "Patient's Age is " + period.years + " Years " + period.months + " Months " + period.days + " Days."
            Toast.makeText(activity, age, Toast.LENGTH_LONG).show()
            UMUR = period.years
            Umur_Text = period.years.toString() + " Years, " + period.months + " Months, " + period.days + " Days."
        }
    }

    // Fungsi get Umur buat Case Tertentu
    fun getAge(year: Int, month: Int, day: Int): String {
        // Takes a 0-based Calendar month. UMUR gets the plain year difference before the birthday
        // check. For someone whose birthday is later this year, UMUR is one more than the returned
        // age.
        val dob = Calendar.getInstance()
        val today = Calendar.getInstance()

        dob.set(year, month, day)

        var age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR)

        UMUR = age

        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--
        }

        return age.toString()
    }

    /**
     * Shows a one-button alert that only dismisses itself.
     */
    fun alertDialog(message: String, title: String) {
        activity.alert(message, title) {
            okButton { dialogInterface -> dialogInterface.dismiss() }
        }.show()
    }

    /**
     * The picked label is stored both in the field and in SEX. The Schofield steps compare SEX
     * against these same Template.Gender values.
     */
    fun sexSelector() {
        val menu = listOf(Template.Gender.MALE, Template.Gender.FEMALE)
        activity.selector("what is the patient's gender?", menu) { dialogInterface, i ->
            view!!.findViewById<EditText>(R.id.edSex).setText(menu[i])
            SEX = menu[i]
            dialogInterface.dismiss()
        }
    }

    /**
     * The menu list is handed to ElectrolyteRangeSelector so the index from the dialog maps back
     * to the same text.
     */
    fun ElectrolyteRange(editText: EditText, title: String) {
        val menu = listOf("0", "0.5", "1.0", "1.5", "2.0", "2.5", "3.0", "3.5", "4.0")
        activity.selector(title, menu, ElectrolyteRangeSelector(editText, menu))
    }

    /**
     * Stores the pick right away, but getInputProteinRequirement re-reads the field text during
     * calculation, so the text is the value used.
     */
    fun ProteinRequirementRange() {
        val menu = listOf("0", "0.5", "1.0", "1.5", "2.0", "2.5", "3.0", "3.5", "4.0")
        activity.selector("Protein Requirement (g/Kg) ?", menu) { dialogInterface, i ->
            view!!.findViewById<EditText>(R.id.edProtein_gkgday).setText(menu[i])
            Protein_Req_Input                   = menu[i].toDouble()
            dialogInterface.dismiss()
        }
    }

    /**
     * Stores the pick as a Double, for example "6" becomes 6.0. The field text is parsed again in
     * getInputProteinRequirement.
     */
    fun ProteinConsentrationRange() {
        val menu = listOf("5", "6", "10")
        activity.selector("Protein Consentration ? (%)", menu) { dialogInterface, i ->
            view!!.findViewById<EditText>(R.id.edProtein_Consentration).setText(menu[i])
            Protein_Consentration               = menu[i].toDouble()
            dialogInterface.dismiss()
        }
    }

    /**
     * Sets PLABOT immediately, and getDataInput parses the field again before calculating, so both
     * sources hold the same number.
     */
    fun plabotSelector() {
        val menu = listOf("250", "500", "750", "1000")
        activity.selector("How much volume will you make?", menu) {dialog, i ->
            view!!.findViewById<EditText>(R.id.edPlabot).setText(menu[i])
            PLABOT = menu[i].toDouble()
            dialog.dismiss()
        }
    }

    /**
     * Must run after getTotalKaloriFilter. Example: 2.0 g/kg at 10 kg gives 2.0 × 10 × 4.0 = 80
     * protein kcal. With a total of 551.85 that leaves 471.85 non-protein kcal, and the
     * non-protein value goes negative when protein kcal exceed the total.
     */
    fun getInputProteinRequirement() {
        Protein_Req_Input                   = view!!.findViewById<EditText>(R.id.edProtein_gkgday).text.toString().toDouble()
        Protein_Consentration               = view!!.findViewById<EditText>(R.id.edProtein_Consentration).text.toString().toDouble()
        KaloriProteinRequirement            = Protein_Req_Input * WEIGHT * 4.0
        KaloriNonProteinRequirement         = TotalKalori - KaloriProteinRequirement
        OsmProtein_Persen                   = Protein_Consentration * 100.0
        Log.d(TAG, "Total kalori " + TotalKalori + ", " + KaloriProteinRequirement + " kalori protein, " + KaloriNonProteinRequirement + " Non Protein")
    }

    /**
     * Parses the three electrolyte fields, which hold one of the selector texts from "0" to "4.0".
     */
    fun getInputElectrolyte() {
        Na_Input = view!!.findViewById<EditText>(R.id.edElectro_Na).text.toString().toDouble()
        K_Input = view!!.findViewById<EditText>(R.id.edElectro_K).text.toString().toDouble()
        Ca_Input = view!!.findViewById<EditText>(R.id.edElectro_Ca).text.toString().toDouble()
    }

    /**
     * Leaves the text visible but blocks typing, focus and the cursor. Callers that still want
     * clicks enable the field again afterwards.
     */
    private fun disableEditText(editText: EditText) {
        editText.isFocusable = false
        editText.isEnabled = false
        editText.isCursorVisible = false
        editText.keyListener = null
        editText.setBackgroundColor(Color.TRANSPARENT)
    }

//   HITUNG HITUNGAN!!!!

    fun getTotalKalori_W() {

        // Formula Schofield
            if (SEX == Template.Gender.MALE) {
                // The age bands <3, 3–9 and ≥10 cover every integer, so with a known SEX this
                // weight-only version always sets TotalKalori. Example: a boy aged 5 weighing 20
                // kg gives 20 × 22.7 + 505 = 959.
                if (UMUR < 3) {
                    TotalKalori             = ((WEIGHT * 59.48) - 30.33)
                } else if (3 <= UMUR && 9 >= UMUR) {
                    TotalKalori             = ((WEIGHT * 22.7) + 505)
                } else if (UMUR >= 10){
                    TotalKalori             = ((WEIGHT * 17.7) + 659)
                }
            } else if (SEX == Template.Gender.FEMALE) {
                if (UMUR < 3) {
                    TotalKalori             = ((WEIGHT * 58.29) - 31.05)
                } else if (3 <= UMUR && 9 >= UMUR) {
                    TotalKalori             = ((WEIGHT * 20.3) + 486)
                } else if (UMUR >= 10){
                    TotalKalori             = ((WEIGHT * 13.4) + 696)
                }
            } else {
                IsError = true
                ErrorMessage                = "Periksa Jenis Kelamin dan/atau Tanggal Lahir"
            }
    }

    /**
     * Used when a height is given. The bands stop at 18, so an older patient sets IsError and
     * TotalKalori keeps its previous value. Example: a boy aged 12, 40 kg and 150 cm gives 650 +
     * 205.8 + 515.5 = 1371.3.
     */
    fun getTotalKalori_hW() {
        // Formula Schofield
            if (SEX == Template.Gender.MALE) {
                if (UMUR < 3) {
                    TotalKalori             = ((WEIGHT * 0.167) + (15.174 * HEIGHT) - 617.6)
                } else if (3 <= UMUR && 9 >= UMUR) {
                    TotalKalori             = ((WEIGHT * 19.59) + (1.303 * HEIGHT) + 414.9)
                } else if (10 <= UMUR && 18 >= UMUR){
                    TotalKalori             = ((WEIGHT * 16.25) + (1.372 * HEIGHT) + 515.5)
                } else {
                    IsError                 = true
                    ErrorMessage            = "Periksa Umur atau Tanggal Lahir"
                }
            } else if (SEX == Template.Gender.FEMALE) {
                if (UMUR < 3) {
                    TotalKalori             = ((WEIGHT * 16.252) + (10.232 * HEIGHT) - 413.5)
                } else if (3 <= UMUR && 9 >= UMUR) {
                    TotalKalori             = ((WEIGHT * 16.969) + (1.618 * HEIGHT) + 371.2)
                } else if (10 <= UMUR && 18 >= UMUR){
                    TotalKalori             = ((WEIGHT * 8.365) + (4.65 * HEIGHT) + 200)
                } else {
                    IsError                 = true
                    ErrorMessage            = "Periksa Umur atau Tanggal Lahir"
                }
            } else {
                IsError                     = true
                ErrorMessage                = "Periksa Jenis Kelamin dan/atau Tanggal Lahir"
            }
    }

    /**
     * Reads the custom calorie field as-is. getDataInput has already checked that it is not empty
     * while the Schofield switch is off.
     */
    fun getCustomTotalKalori() {
        TotalKalori = view!!.findViewById<EditText>(R.id.edCustomizeScho).text.toString().toDouble()
    }

    /**
     * Picks the calorie source. With the switch on, the height-based formula is used for any
     * non-zero HEIGHT and the weight-only formula for 0.0.
     */
    fun getTotalKaloriFilter() {
        if (isSchofieldOn){
            if (HEIGHT != 0.0) getTotalKalori_hW() else getTotalKalori_W()
        } else {
            getCustomTotalKalori()
        }
    }

    /**
     * Order matters: getInputProteinRequirement sets KaloriNonProteinRequirement and
     * Protein_Consentration, which the dextrose, protein and lipid steps read.
     */
    fun getProteinandNonProtein(){
        getInputProteinRequirement()
        getProtein()
        getDekstrose()
        getLemak()
    }

    /**
     * Takes the seek bar's share of the non-protein calories. Example: 471.85 kcal at 50 % gives
     * 235.925 kcal, and 235.925 / 3.4 ≈ 69.39 g.
     */
    fun getDekstrose() {
        Dekstrose_KCal                      = KaloriNonProteinRequirement * (Persentase_Dextrose_Consentration / 100)
        Dekstrose_Gram                      = Dekstrose_KCal / 3.4

        // Konstanta Dekstrosa 1 gram setara 3.4 kkal

        Log.d(TAG, "Dextrose Kcal : " + Dekstrose_KCal)
        Log.d(TAG, "Dextrose Gram : " + Dekstrose_Gram)
    }

    /**
     * Example: 80 protein kcal gives 20 g, and at 10 % concentration that is 20 / 10 × 100 = 200
     * ml. Protein_gkgday comes back to the entered g/kg value, 20 / 10 kg = 2.0.
     */
    fun getProtein() {
        Protein_Gram                        = KaloriProteinRequirement / 4.0
        Protein_Mili                        = (Protein_Gram / Protein_Consentration) * 100.0
        Log.d(TAG, "Protein Mili: $Protein_Mili")

        Protein_gkgday                      = ((KaloriProteinRequirement / 4.0) / WEIGHT)
    }

    /**
     * The lipid share of non-protein calories is divided by 10, then scaled by 100 / 20. Example:
     * 235.925 kcal gives 23.59 and then ≈ 117.96 ml. Lemak_gkgday divides the 23.59 by WEIGHT.
     */
    fun getLemak() {
        Lemak_Cal                           = ((KaloriNonProteinRequirement * (Persentase_Lipid_Consentration)) / 100.0)
        Log.d(TAG, "Lemak KCal: $Lemak_Cal")
        Lemak_Mili                          = Lemak_Cal / 10.0
        Log.d(TAG, "Lemak Gram : $Lemak_Mili")
        Lemak_Mili                          = (Lemak_Mili / 20.0) * 100.0
        Log.d(TAG, "Lemak Mili : $Lemak_Mili")

        Lemak_gkgday                        = (Lemak_Cal / 10.0) / WEIGHT
    }

    fun getJumlahCairanTotal_HolidaySegar() {
        // FILTER BERDASARKAN BERAT BADAN
            if (WEIGHT >= 0 && WEIGHT <= 10) {
                // Weight bands: 8 kg gives 800 ml, 15 kg gives (15 − 10) × 50 + 1000 = 1250 ml,
                // and 25 kg gives (25 − 20) × 20 + 1500 = 1600 ml. A negative weight matches no
                // band and leaves the previous total.
                JumlahCairahTotal             = (WEIGHT * 100.0)
            } else if (WEIGHT > 10 && WEIGHT <= 20) {
                JumlahCairahTotal             = (WEIGHT - 10.0) * 50.0 + (1000.0)
            } else if (WEIGHT > 20) {
                JumlahCairahTotal             = (WEIGHT - 20.0) * 20.0 + (1500.0)
            }
        Log.d(TAG, "Total FLuid: $JumlahCairahTotal")
    }

    /**
     * Replaces the formula with the typed custom volume, which getDataInput has already required
     * while the switch is off.
     */
    fun getJumlahCairanTotal_NonHolidaySegar() {
        // OVERRIDE VALUE JUMLAH CAIRAN
        JumlahCairahTotal = edCusHolidaySegar.text.toString().toDouble()
    }

    /**
     * Must run before every step that reads JumlahCairahTotal, which starts with
     * getJumlahCairanDekstrose in runAllFunc.
     */
    fun getHolidaySegarFilter() {
        if (isHolidaySegarOn){
            getJumlahCairanTotal_HolidaySegar()
        } else {
            getJumlahCairanTotal_NonHolidaySegar()
        }
    }

    // Satuan ml
    fun getJumlahCairanDekstrose() {
        // Example: 1000 − 200 − 117.96 = 682.04 ml. This matches VolDexElex because VolumePerDay
        // equals Protein_Mili for the same inputs.
        JumlahCairanDekstrose = JumlahCairahTotal - Protein_Mili - Lemak_Mili
        Log.d(TAG,"Dekstorese : " + JumlahCairanDekstrose)
    }

    /**
     * Spreads the remaining daily volume over 24 hours. Example: 682.04 / 24 ≈ 28.42 per hour.
     */
    fun getRateCairan() {
        Rate_Cairan = JumlahCairanDekstrose / 24.0
        Log.d(TAG,"Rate Cairan : " + Rate_Cairan)
    }

    /**
     * Needs Dekstrose_Gram and VolDexElex from earlier steps. Example: 69.39 / 682.04 × 100 ≈
     * 10.17.
     */
    fun getDextrocityAwal() {
        Dextrocity_Awal                     = (Dekstrose_Gram / VolDexElex) * 100.0
        Log.d(TAG, "Dex Awal : " + Dextrocity_Awal)
    }

    /**
     * Scales the concentration up by PLABOT / Formulasi_1. Example: 500 / 440.99 × 10.17 ≈ 11.53.
     */
    fun getDextrocity_Jumlah() {
        Dextrocity_Jumlah                   = ((PLABOT / (Formulasi_1)) * Dextrocity_Awal)
    }

    /**
     * Applies the same PLABOT / Formulasi_1 factor a second time, to Dextrocity_Jumlah. Example:
     * 1.1338 × 11.53 ≈ 13.07.
     */
    fun getDextrocity_500() {
        Dextrocity_500 = ((PLABOT / (Formulasi_1)) * Dextrocity_Jumlah)

        Log.d(TAG, "Dex 500 : " + Dextrocity_500)
    }

    /**
     * Example: 28.42 × 0.167 × 10.17 / 10 kg ≈ 4.83.
     */
    fun getGIR() {
        GIR = ((Rate_Cairan * 0.167) * Dextrocity_Awal) / WEIGHT
        Log.d(TAG, "GIR : " + GIR)
    }

    /**
     * Each electrolyte volume is scaled from the daily fluid to one bottle through PLABOT /
     * VolDexElex. Example with 1000 ml, PLABOT 500 and VolDexElex 682.04: Na 2.0 gives 20 / 0.513
     * × 500 / 682.04 ≈ 28.58, K 2.0 gives ≈ 14.66, and Ca 1.0 gives ≈ 15.77.
     */
    fun getElectrolyte() {
        getInputElectrolyte()

        // The bracketed denominator is the same expression as VolDexElex. A zero value gives an
        // infinite or NaN result, not an exception.
        NaCL_3_PERSEN = ((JumlahCairahTotal / 100.0) * Na_Input) / 0.513 * PLABOT / (JumlahCairahTotal - (VolumePerDay + Lemak_Mili))
        Log.d(TAG, "NaCl 3% : " + NaCL_3_PERSEN)
        KCl = ((JumlahCairahTotal / 100.0) * K_Input) / 1.0 * PLABOT / (JumlahCairahTotal - (VolumePerDay + Lemak_Mili))
        Log.d(TAG, "KCl : " + KCl)
        Ca_Gluconas = ((JumlahCairahTotal / 100.0) * Ca_Input) / 0.465 * PLABOT / (JumlahCairahTotal - (VolumePerDay + Lemak_Mili))
        Log.d(TAG, "Ca Gluconas : " + Ca_Gluconas)
    }

    /**
     * Example: 500 − (28.58 + 14.66 + 15.77) ≈ 440.99. It must run after getElectrolyte and before
     * the dextrocity and D10 steps, which divide by it.
     */
    fun getFormulasi1() {
        Formulasi_1                         = PLABOT - (NaCL_3_PERSEN + KCl + Ca_Gluconas)
        Log.d(TAG, "Formulasi 1: $Formulasi_1")
    }

    /**
     * Adds the dextrose kcal to VolumePerDay and logs the sum.
     */
    fun getTotalNPC() {
        TotalNPC                            = Dekstrose_KCal + VolumePerDay
        Log.d(TAG, "Total NPC : $TotalNPC")
    }

    /**
     * Must follow getD10_Persen because it reads D_10_PERSEN. The two volumes then always add up
     * to Formulasi_1.
     */
    fun getD40_Persen() {
        D_40_PERSEN                     = Formulasi_1 - D_10_PERSEN
        Log.d(TAG, "D40 : $D_40_PERSEN")
    }

    /**
     * Chosen so that 10 × D10 + 40 × D40 = Dextrocity_Jumlah × Formulasi_1. Example: 440.99 × (40
     * − 11.53) / 30 ≈ 418.5, leaving D40 ≈ 22.49. Both stay non-negative only while
     * Dextrocity_Jumlah is between 10 and 40.
     */
    fun getD10_Persen() {
        D_10_PERSEN                     = (40.0 * Formulasi_1 - (Dextrocity_Jumlah * Formulasi_1)) / 30.0
        Log.d(TAG, "D10 : $D_10_PERSEN")
    }

    fun getTotalLarutan() {
        // Hitungan umum
        Total_Larutan                       = D_40_PERSEN + D_10_PERSEN + NaCL_3_PERSEN + KCl + Ca_Gluconas
        // Because D40 + D10 = Formulasi_1 and Formulasi_1 plus the electrolytes is PLABOT, this
        // sum equals PLABOT apart from floating-point rounding.
        Log.d(TAG, "Total Larutan : $Total_Larutan")
    }

    /**
     * A volume-weighted average of fixed per-solution factors over the same five volumes that make
     * up Total_Larutan. All-zero volumes give NaN.
     */
    fun getOsmolarity() {
        Osmolarity = ((2000.0 * D_40_PERSEN) + (500.0 * D_10_PERSEN) + (1027.0 * NaCL_3_PERSEN) + (2000.0 * KCl) + (680.0 * Ca_Gluconas)) /
        (D_40_PERSEN + D_10_PERSEN + NaCL_3_PERSEN + KCl + Ca_Gluconas)
    }

    /**
     * Example: 2.0 g/kg × 10 kg × (100 / 10) = 200 ml.
     */
    fun getVolumePerDay() {
        VolumePerDay                        = Protein_Req_Input * WEIGHT * (100.0 / Protein_Consentration)
        Log.d(TAG, "Volume/day : $VolumePerDay")
    }

    /**
     * Example: 471.85 / ((2.0 × 10) / 6.25) = 471.85 / 3.2 ≈ 147.45.
     */
    fun getNPCratio() {
        NPC_Ratio = KaloriNonProteinRequirement / ((Protein_Req_Input * WEIGHT) / 6.25)
    }

    /**
     * Example: 1000 − (200 + 117.96) = 682.04. getElectrolyte, getDextrocityAwal and
     * getCaloriesPerBottle all read it afterwards.
     */
    fun getVolumeDextroseElectrolytes() {
        VolDexElex = JumlahCairahTotal - (VolumePerDay + Lemak_Mili)
        Log.d(TAG, "VolDexElex : $VolDexElex")
    }

    /**
     * Example: 500 / 682.04 × 235.925 ≈ 172.95.
     */
    fun getCaloriesPerBottle() {
        CaloriesPerBottle = (PLABOT / VolDexElex) * Dekstrose_KCal
        Log.d(TAG, "Calories per Bottle : $CaloriesPerBottle")
    }

    /**
     * Example: 200 / 24 ≈ 8.33 for protein and 117.96 / 24 ≈ 4.92 for lipid.
     */
    fun getInfusionRateLipidProtein() {
        Protein_infusion_rate   = VolumePerDay / 24.0
        Lipid_infusion_rate     = Lemak_Mili / 24.0
        Log.d(TAG, "PIR : $Protein_infusion_rate dan LIR : $Lipid_infusion_rate")
    }

    /**
     * The order is a dependency chain: calories → protein/dextrose/lipid → fluid → volumes →
     * electrolytes → Formulasi_1 → concentrations → D10 then D40 → totals. All steps run even
     * after IsError is set, and the flag is checked only after the chain ends.
     */
    fun runAllFunc() {
        getTotalKaloriFilter()
        getProteinandNonProtein()
        getHolidaySegarFilter()
        getJumlahCairanDekstrose()
        getRateCairan()
        getVolumePerDay()
        getVolumeDextroseElectrolytes()
        getElectrolyte()
        getFormulasi1()
        getDextrocityAwal()
        getDextrocity_Jumlah()
        getDextrocity_500()
        getD10_Persen()
        getD40_Persen()
        getTotalLarutan()
        getGIR()
        getOsmolarity()
        getCaloriesPerBottle()
        getInfusionRateLipidProtein()
        getNPCratio()
    }

//   @INSIASI KONFIRMASI

    inner class ResumeKeyListener : View.OnKeyListener {

        /**
         * Only the release of Back is consumed, by returning true, and it asks before finishing
         * the activity. The press event and every other key return false, so normal handling
         * continues.
         */
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            if (event!!.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                activity!!.alert("Are you sure you want to Exit ?","Exiting").apply {
                    yesButton { activity!!.finish() }
                    noButton {Toast.makeText(activity, "Done ...", Toast.LENGTH_SHORT).show()}
                }.show()

                return true
            }
            return false
        }
    }

    /**
     * A nested class with no outer reference, so it writes the companion percentages directly.
     * Example: progress 30 gives 30 % dextrose, 70 % lipid, OsmD10_Persen 300 and OsmLemak_Persen
     * 900.
     */
    class NonProteinSeekBarListener(val editText_Dextrose : EditText, val editText_Lipid : EditText) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            Persentase_Dextrose_Consentration   = progress.toDouble()
            Persentase_Lipid_Consentration      = 100.0 - progress.toDouble()
            OsmD10_Persen                       = (10.0 * progress).toInt()
            OsmLemak_Persen                     = (30.0 * progress).toInt()

            editText_Dextrose.text  = SpannableStringBuilder("$progress %")
            editText_Lipid.text     = SpannableStringBuilder("${100 - progress} %")
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }

    /**
     * Used as the selector's click callback. It matches the field's id against the three
     * electrolyte ids, so a field with any other id gets the text but no variable update.
     */
    class ElectrolyteRangeSelector(val editText: EditText, val menu: List<String>) : (DialogInterface, Int) -> Unit {
        override fun invoke(dialogInterface: DialogInterface, i: Int) {
            editText.text = SpannableStringBuilder(menu[i])

            if (editText.id == R.id.edElectro_Na) {
                Na_Input = menu[i].toDouble()
            } else if (editText.id == R.id.edElectro_K) {
                K_Input = menu[i].toDouble()
            } else if (editText.id == R.id.edElectro_Ca) {
                Ca_Input = menu[i].toDouble()
            }

            dialogInterface.dismiss()
        }
    }
}
