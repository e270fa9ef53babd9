/*
 * Gates entry to MainActivity behind a username and password form. Pressing submit first checks
 * each field for emptiness, recording in pesan which field was empty, then compares both fields
 * with literal values. A match starts MainActivity and finishes this activity; the contact view
 * instead opens an external link in the browser.
 */
package com.selvifen.parenteralnutritioncalculator.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

import com.selvifen.parenteralnutritioncalculator.R

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.browse
import org.jetbrains.anko.startActivity

class LoginActivity : AppCompatActivity() {

    /**
     * Toast text for an empty field; each check overwrites it, so it holds the message of the last
     * failed check.
     */
    var pesan = "please fill form completely"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        login_btnsubmit.setOnClickListener {
            submitLogin()
        }

        login_contact.setOnClickListener {
            browse("https://api.whatsapp.com/send?phone=6200000000000")
        }
    }

    fun cekEmptyUsername(): Boolean {
        // `text?.length == 0` alone is false when text is null, so null is tested separately;
        // either case counts as empty.
        if(login_username.text?.length == 0 || login_username.text == null){
            pesan = "please fill form username completely"
            return true
        }
        return false
    }

    fun cekEmptyPassword(): Boolean {
        if(login_password.text?.length == 0 || login_password.text == null){
            pesan = "please fill form password completely"
            return true
        }
        return false
    }

    fun submitLogin() {
        // Short-circuit: an empty username skips the password check, so the toast names only the
        // username.
        if(cekEmptyUsername() || cekEmptyPassword()){
            Toast.makeText(this@LoginActivity, pesan, Toast.LENGTH_LONG).show()
        }else{
            cekAkun()
        }
    }

    private fun cekAkun() {
        if(login_username.text.toString() == "parenteralnutrition"){
            if(login_password.text.toString() == "PASSWORD_PLACEHOLDER"){
               startActivity<MainActivity>()
               // Finishing drops the login screen, so Back from MainActivity does not return here.
               finish()
               return
            }
        }
        // Reached on any mismatch, whether of username or password.
        Toast.makeText(this@LoginActivity, "Please fill username or password correctly", Toast.LENGTH_LONG).show()
    }
}
