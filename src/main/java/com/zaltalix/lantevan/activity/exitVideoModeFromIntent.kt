/*
 * Forwards straight to the activity's exitVideoMode, adding no logic.
 */
package com.zaltalix.lantevan.activity

internal fun exitVideoModeFromIntent(activity: MainActivity) {
    activity.exitVideoMode()
}
