/*
 * Stand-in for Fabric's SDK entry point (a crash-reporting service, not served on Maven Central):
 * it only logs the kits the app starts; nothing is collected or sent.
 */
package io.fabric.sdk.android

import android.content.Context
import android.util.Log

object Fabric {
    fun with(context: Context, vararg kits: Any): Fabric {
        for (kit in kits) Log.i("Fabric", "${kit.javaClass.simpleName} started for ${context.packageName}")
        return this
    }
}
