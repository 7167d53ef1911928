/*
 * Function object that returns the activity's view-model store, read from the activity on every
 * invoke.
 */
package com.zaltalix.lantevan.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(
    val activity: ComponentActivity
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
