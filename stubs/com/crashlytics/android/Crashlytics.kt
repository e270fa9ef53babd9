/*
 * Stand-in for the Crashlytics kit (a crash-reporting service, not served on Maven Central): a plain
 * marker handed to Fabric.with; it reports nothing.
 */
package com.crashlytics.android

class Crashlytics
