/*
 * Stand-in for the Anko intent helpers (Anko is not served on Maven Central): only the members the
 * app calls, built on Android's own Intents.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Anko's browse catches a missing browser and returns false; this stub throws instead.
 */
fun Context.browse(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, String>) {
    val intent = Intent(this, T::class.java)
    for ((key, value) in params) intent.putExtra(key, value)
    startActivity(intent)
}
