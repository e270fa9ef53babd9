/*
 * Builds the about screen. onCreateView inflates the layout, fills three text views with
 * HTML-formatted string resources through setHtmlText, and makes one view open a web page when
 * tapped.
 */
package com.selvifen.parenteralnutritioncalculator.fragmentsupport

import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selvifen.parenteralnutritioncalculator.R
import org.jetbrains.anko.support.v4.browse

class AboutUsFragment: Fragment() {
    /**
     * Assigned in onCreateView; because it is lateinit, reading it before that call throws.
     */
    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_about_us, container, false)

        setHtmlText(rootView.findViewById(R.id.fau_tv1), resources.getString(R.string.about_us1))

        setHtmlText(rootView.findViewById(R.id.fau_tv2), resources.getString(R.string.about_us2))

        setHtmlText(rootView.findViewById(R.id.fau_tv3), resources.getString(R.string.about_us3))

        // Anko's browse opens the address with an external viewing intent from this fragment's
        // context.
        rootView.findViewById<TextView>(R.id.dev_apps).setOnClickListener { browse("http://developer.example/apps") }

        return rootView
    }

    private fun setHtmlText(textView: TextView, value: String){
        // The two-argument fromHtml exists only from API 24 (N); older devices fall back to the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY))
        } else {
            textView.setText(Html.fromHtml(value))
        }
    }
}
