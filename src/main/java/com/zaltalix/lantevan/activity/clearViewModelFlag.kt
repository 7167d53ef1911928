/*
 * Sets the activity view model's hasVideoToPlay state to false.
 */
package com.zaltalix.lantevan.activity

internal fun clearViewModelFlag(activity: MainActivity) {
    activity.viewModel.hasVideoToPlay.value = false
}
