/*
 * Calls the owner producer on each invocation and uses that owner's default factory when it
 * implements HasDefaultViewModelProviderFactory; otherwise falls back to the fragment's own
 * default factory.
 */
package app.video

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

class OwnerViewModelFactoryProvider(private val ownerProducer: () -> Any, private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerProducer()
        val ownerFactory =
            if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelProviderFactory else null
        return ownerFactory ?: fragment.defaultViewModelProviderFactory
    }
}
