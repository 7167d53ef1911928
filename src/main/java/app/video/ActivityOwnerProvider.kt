/*
 * Returns the fragment it was constructed with on each call.
 */
package app.video

import androidx.fragment.app.Fragment

class ActivityOwnerProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
