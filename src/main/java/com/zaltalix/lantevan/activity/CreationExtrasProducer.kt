/*
 * Function object that returns the activity's default view-model creation extras, read from the
 * activity on every call.
 */
package com.zaltalix.lantevan.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProducer(
    val activity: ComponentActivity
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return activity.defaultViewModelCreationExtras
    }
}
