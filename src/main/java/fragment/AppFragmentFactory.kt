package fragment

import androidx.fragment.app.FragmentFactory

/**
 * Builds the app's fragments, also when they are restored from saved state. Each has a
 * no-argument constructor, so the default instantiation serves all of them.
 */
class AppFragmentFactory : FragmentFactory()
