/*
 * Completion handler for the server check job that the charge menu item starts. It receives the
 * job's cause, which is null on normal completion, and launches a UI coroutine on the activity's
 * lifecycle scope. A cause with a localized message leads to the -4001 error toast. Any other
 * outcome runs ChargeRouteCoroutine, which checks the shop list and opens the shop.
 */
package app.charge;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ChargeFailureCallback extends Lambda implements Function1 {
    /**
     * Listener whose activity supplies the lifecycle scope and is used by both launched
     * coroutines.
     */
    public final MenuItemClickListener owner;

    // A failure with a message shows an error toast, otherwise the charge shop opens
    @Override
    public Object invoke(Object obj) {
        Throwable th = (Throwable) obj;
        LifecycleCoroutineScope scope;
        Function2 block;
        // A cause whose localized message is null takes the routing branch, the same as a normal
        // completion.
        if ((th != null ? th.getLocalizedMessage() : null) != null) {
            scope = LifecycleOwnerKt.getLifecycleScope(this.owner.activity);
            block = new ChargeErrorToastCoroutine(this, null);
        } else {
            scope = LifecycleOwnerKt.getLifecycleScope(this.owner.activity);
            block = new ChargeRouteCoroutine(this, null);
        }
        // Completion handlers can run on whichever thread finishes the job. Launching on the
        // lifecycle scope moves the toast and fragment work onto the main thread and ties it to
        // the activity's lifecycle.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
        return Unit.INSTANCE;
    }

    public ChargeFailureCallback(MenuItemClickListener menuItemClickListener) {
        super(1);
        this.owner = menuItemClickListener;
    }
}
