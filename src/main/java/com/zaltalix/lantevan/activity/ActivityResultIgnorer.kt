package com.zaltalix.lantevan.activity

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

// The result of the launched activity is not used.
object ActivityResultIgnorer : ActivityResultCallback<ActivityResult> {

    /**
     * Left empty on purpose; a launcher still needs a callback to register.
     */
    override fun onActivityResult(result: ActivityResult) {
    }
}
