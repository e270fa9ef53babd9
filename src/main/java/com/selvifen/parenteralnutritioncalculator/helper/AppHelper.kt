/*
 * Stateless helpers that convert between Date objects and text in a few fixed patterns, and format
 * numbers. Each call builds its own formatter, so no formatter instance is shared between calls or
 * threads.
 */
package com.selvifen.parenteralnutritioncalculator.helper

import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object AppHelper {
    /**
     * MMM gives the month's short name in the device's default locale, so the output differs by
     * language.
     */
    fun DatetoString(tgl: Date): String {
        return SimpleDateFormat("dd MMM yyyy")
                .format(tgl)
    }

    /**
     * Returns null when the text does not match "dd MMM yyyy"; the parse error is only printed.
     */
    fun StringCustomtoDate(tgl: String): Date? {
        var date : Date? = null
        val sdf = SimpleDateFormat("dd MMM yyyy")
        try {
            date = sdf.parse(tgl)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date
    }

    /**
     * Rewrites "yyyy-MM-dd" text as "dd MMM yyyy". Returns null for empty text or if parsing
     * throws.
     */
    fun StringjsontoString(tgl: String) : String? {
        val input = SimpleDateFormat("yyyy-MM-dd")
        val output = SimpleDateFormat("dd MMM yyyy")
        var date : Date? = null
        var result : String? = null
        try {
            if (tgl.length > 0){
                date = input.parse(tgl)
                result = output.format(date)
            }else{
                // Strict parsing refuses the all-zero date, so empty text gives null.
                input.isLenient = false
                date = input.parse("0000-00-00")
                result = output.format(date)
            }

        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Returns null instead of throwing when the text is not in "yyyy-MM-dd" form.
     */
    fun StringtoDate(tgl: String) : Date? {
        val input = SimpleDateFormat("yyyy-MM-dd")
        var date : Date? = null
        try {
            date = input.parse(tgl)

        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date
    }

    /**
     * HH is the 24-hour clock, so afternoon times show as 13 to 23.
     */
    fun DateTimetoString(tgl: Date): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(tgl)
    }

    /**
     * Produces digits only with no separators, so the results sort as plain strings in date order.
     */
    fun DatetoStringTahun(tgl: Date): String {
        return SimpleDateFormat("yyyyMMdd")
                .format(tgl)
    }

    /**
     * Keeps at most two decimals and drops trailing zeros: 3.14159 gives "3.14", 2.5 gives "2.5",
     * 4.0 gives "4". The decimal mark follows the default locale.
     */
    fun ConvertDesimal(angka: Double): String {
        return DecimalFormat("#.##")
                .format(angka)
    }
}
