/*
 * Edits the doctor and hospital names kept by SessionManager. On creation it binds the two fields,
 * wires the save button and fills the fields from the session when its simpanData flag is set,
 * otherwise asking the user to complete them. Saving passes a confirmation dialog, writes both
 * names, sets simpanData to true, then shows a dialog whose button closes the activity. Every
 * access builds a new SessionManager on the application context.
 */
package com.selvifen.parenteralnutritioncalculator.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.SpannableStringBuilder
import android.view.MenuItem
import android.widget.EditText

import com.selvifen.parenteralnutritioncalculator.R
import com.selvifen.parenteralnutritioncalculator.helper.SessionManager

import kotlinx.android.synthetic.main.activity_setting.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.yesButton

class SettingActivity : AppCompatActivity() {
    lateinit var edDokter : EditText
    lateinit var edHospital : EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        supportActionBar!!.setTitle("Setting")

        // The up arrow's clicks arrive as android.R.id.home in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Must run before PasangDataDokter, which writes into the lateinit fields set here.
        InitViews()
        PasangDataDokter()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item!!.itemId){
            android.R.id.home ->{
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun InitViews(){
        edDokter = findViewById(R.id.st_DokterName)
        edHospital = findViewById(R.id.st_HospitalName)

        btnSimpanDokter.setOnClickListener {
            alertSave()
        }

    }

    /*
    * pasang session
    * */
    fun PasangDataDokter(){
        // simpanData is nullable; `!!` throws when it is null.
        if (SessionManager(applicationContext).simpanData!!){
            edDokter.setText(SpannableStringBuilder(SessionManager(applicationContext).Docter))
            edHospital.setText(SpannableStringBuilder(SessionManager(applicationContext).hospital))
        }else{
            // With no saved data, the dialog's button moves focus to the hospital field.
            alert("Please, complete the field", resources.getString(R.string.dialog_title)){
                yesButton{
                    edHospital.requestFocus()
                }
            }.show()
        }
    }
    fun UpdateSession(){
        SessionManager(applicationContext).Docter = edDokter.text.toString()
        SessionManager(applicationContext).hospital = edHospital.text.toString()

        // Set after both names are written, so the next PasangDataDokter loads them instead of
        // prompting.
        SessionManager(applicationContext).simpanData = true

        alert (
            "Data saved",
            resources.getString(R.string.dialog_title)){
            yesButton{
                finish()
            }
        }.show()
    }

    fun alertSave(){
        alert (
            "Are you sure to save this data?",
            resources.getString(R.string.dialog_title)){
                yesButton{
                    // Only the yes button saves; dismissing the dialog leaves the session
                    // unchanged.
                    UpdateSession()

                }
        }.show()
    }
}
