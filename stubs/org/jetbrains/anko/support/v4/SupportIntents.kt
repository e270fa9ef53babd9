/*
 * Stand-in for Anko's support-fragment helper (Anko is not served on Maven Central): opens the
 * browser from a Fragment through its activity.
 */
package org.jetbrains.anko.support.v4

import android.support.v4.app.Fragment
import org.jetbrains.anko.browse

/**
 * Returns nothing, unlike Anko's Boolean-returning version.
 */
fun Fragment.browse(url: String) {
    activity!!.browse(url)
}
