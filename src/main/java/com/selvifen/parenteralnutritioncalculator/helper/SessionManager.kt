/*
 * Stores a saved flag, a doctor name and a hospital name in one private SharedPreferences file.
 * Each property reads straight from the preferences on get. On set it writes and commits through
 * the single editor that init creates, so every assignment is persisted at once.
 */
package com.selvifen.parenteralnutritioncalculator.helper

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

class SessionManager(_context: Context) {

    internal var PRIVATE_MODE = Context.MODE_PRIVATE
    internal var _context: Context
    internal var pref: SharedPreferences
    /**
     * One editor is shared by all setters. Each setter commits its own change, so no edit is left
     * pending.
     */
    internal var editor: SharedPreferences.Editor

    /**
     * Reads false when the key was never written.
     */
    var simpanData: Boolean?
        get() = pref.getBoolean(KEY_IS_SAVED, false)
        set(simpanData) {
            // Assigning null throws at !! before anything is stored.
            editor.putBoolean(KEY_IS_SAVED, simpanData!!)
            // commit changes
            editor.commit()

            Log.d(TAG, "Data Tersimpan : " + simpanData)
        }

    var Docter: String?
        get() = pref.getString(KEY_DOCTER_NAME, null)
        set(docter) {
            // On Android, putting a null string removes the key, so the getter returns null again.
            editor.putString(KEY_DOCTER_NAME, docter)
            // commit changes
            editor.commit()

            Log.d(TAG, "Dokter Name saved : " + docter)
        }

    var hospital: String?
        get() = pref.getString(KEY_HOSPITAL_NAME, null)
        set(hospital) {
            editor.putString(KEY_HOSPITAL_NAME, hospital)
            // commit changes
            editor.commit()

            Log.d(TAG, "Hospital Name saved : " + hospital)
        }

    /**
     * pref and editor have no initializers; they are set here before any property can be read.
     */
    init {
        this._context = _context
        pref = this._context.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
        editor = pref.edit()
    }

    companion object {

        // LogCat tag
        private val TAG = SessionManager::class.java.simpleName

        // Shared preferences file name
        private var PREF_NAME = "ParenteralNutritionCalculator"

        // All Shared Preferences Keys
        private var KEY_HOSPITAL_NAME = "Hospital_Name"

        private var KEY_DOCTER_NAME = "Docter_Name"

        private var KEY_IS_SAVED = "Saved_Data"
    }
}
