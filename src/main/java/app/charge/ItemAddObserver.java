/*
 * Observer that adds one received media item to the video player. If no video fragment exists it
 * tries to show one; when that fails it shows an error toast, marks playback stopped and leaves
 * video mode. When a fragment is present it locks on the fragment and compares the item's
 * descriptor with those already queued. It then either reloads or appends the item and starts
 * receiveMedia on the fragment's view lifecycle scope. The playing flag is set true only when the
 * fragment had to be shown.
 */
package app.charge;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import application.WApplication;

import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.activity.MainActivity;

import java.util.Arrays;
import java.util.Iterator;

import app.parcel.ParcelData;
import app.video.ReceiveMediaCoroutineKt;
import app.video.VideoPlayerFragment;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.internal.Intrinsics;
import lantevan.download.AppUtils;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

public final class ItemAddObserver<T> implements Observer {
    public final MainActivity activity;

    public ItemAddObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object t) {
        ParcelData it = (ParcelData) t;
        if (activity.getVideoFragment() == null) {
            if (!activity.showVideoFragment()) {
                String message = activity.getString(R.string.activity_main_8);
                Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.activity_main_8)");
                // The message template takes one argument, -1015, which keeps this path apart from
                // the list observer's -1016.
                String string = String.format(message, Arrays.copyOf(new Object[]{-1015}, 1));
                Intrinsics.checkNotNullExpressionValue(string, "format(format, *args)");
                Toast lastToast = AppUtils.toast;
                if (lastToast != null) {
                    lastToast.cancel();
                }
                Toast toast = Toast.makeText(WApplication.Companion.getAppContext(), string, Toast.LENGTH_LONG);
                AppUtils.toast = toast;
                toast.show();
                activity.getViewModel().playing.setValue(false);
                activity.exitVideoMode();
                return;
            } else
                activity.getViewModel().playing.setValue(true);
        }
        VideoPlayerFragment fragment = activity.getVideoFragment();
        if (fragment != null) {
            // Holding the fragment's monitor makes the duplicate check and the add to items one
            // step for any other code that synchronizes on the same fragment.
            synchronized(fragment){
                ParcelData parcelData = it;
                fragment.getVideoViewModel().isUserSeeking = false;
                // The player's item count, read before anything is added. It decides whether a
                // duplicate forces a reload, and receiveMedia receives it.
                int state = fragment.getPlayer().getMediaItemCount();
                // Skip items that are already queued
                boolean isDuplicated = false;
                for(Iterator<ParcelData> iterator = fragment.getVideoViewModel().items.iterator(); iterator.hasNext(); ) {
                    Object item = iterator.next();

                    // Items are matched by equal toDescriptor results, so two distinct objects
                    // with equal descriptors count as one.
                    if(Intrinsics.areEqual(fragment.getVideoViewModel().toDescriptor(((ParcelData)item)), fragment.getVideoViewModel().toDescriptor(parcelData))) {
                        isDuplicated = true;
                        break;
                    }
                }
                if(isDuplicated) {
                    // A duplicate only triggers reloadItems() when the state is 0; otherwise it is ignored.
                    if(state == 0)
                        fragment.reloadItems();
                } else {
                    fragment.getVideoViewModel().items.add(parcelData);
                    LifecycleOwner lifecycleOwner = fragment.getViewLifecycleOwner();
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(lifecycleOwner), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ReceiveMediaCoroutineKt.receiveMedia(fragment, parcelData, state, continuation));
                }
            }
        }
    }
}
