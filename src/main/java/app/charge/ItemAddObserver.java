package app.charge;

import android.widget.Toast;

import androidx.lifecycle.r_2;

import application.WApplication;

import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.activity.MainActivity;

import java.util.Arrays;
import java.util.Iterator;

import app.parcel.ParcelData;
import app.video.ReceiveMediaCoroutine;
import app.video.VideoPlayerFragment;
import lantevan.download.AppUtils;
import n9.h0_2;

/**
 * Adds one received item to the video player's queue, opening the player first when it is not
 * there.
 */
public final class ItemAddObserver<T> implements r_2 {
    public final MainActivity activity;

    public ItemAddObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void e(Object t) {
        ParcelData it = (ParcelData) t;
        int flag = MainActivity.defaultFlag;
        // If the player cannot be shown, an error toast formatted with -1015 appears, video mode
        // is switched off and the item is dropped.
        if (activity.getVideoFragment() == null) {
            if (!activity.showVideoFragment()) {
                String message = activity.getString(R.string.activity_main_8);
                dc.g_2.b(message, "getString(R.string.activity_main_8)");
                String string = String.format(message, Arrays.copyOf(new Object[]{-1015}, 1));
                dc.g_2.d(string, "format(format, *args)");
                // Cancelling the previous toast keeps only the latest one visible; the new toast
                // is stored for the next caller.
                Toast lastToast = AppUtils.lastToast;
                if (lastToast != null) {
                    lastToast.cancel();
                }
                Toast toast = Toast.makeText(WApplication.Companion.getAppContext(), string, 1);
                AppUtils.lastToast = toast;
                toast.show();
                activity.getViewModel().videoModeEnabled.j(false);
                activity.exitVideoMode();
                return;
            } else
                activity.getViewModel().videoPlayerShown.j(true);
        }
        VideoPlayerFragment fragment = activity.getVideoFragment();
        if (fragment != null) {
            VideoPlayerFragment videoPlayerFragment = fragment;
            // Holding the fragment's lock keeps the duplicate check and the add together for
            // callers that lock the same fragment.
            synchronized(videoPlayerFragment){
                ParcelData parcelData = it;
                videoPlayerFragment.getVideoViewModel().isUserSeeking = false;
                // The player state is read before the queue changes and is handed to the coroutine
                // unchanged.
                int state = ((t4.e_2)videoPlayerFragment.getPlayer()).U();
                // Skip items that are already queued
                boolean isDuplicated = false;
                for(Iterator<ParcelData> iterator = videoPlayerFragment.getVideoViewModel().items.iterator(); iterator.hasNext(); ) {
                    Object item = iterator.next();

                    // Items match by descriptor, not by object identity.
                    if(dc.g_2.a(videoPlayerFragment.getVideoViewModel().toDescriptor(((ParcelData)item)), videoPlayerFragment.getVideoViewModel().toDescriptor(parcelData))) {
                        isDuplicated = true;
                        break;
                    }
                }
                if(isDuplicated) {
                    // A duplicate only triggers k() when the state is 0; otherwise it is ignored.
                    if(state == 0)
                        videoPlayerFragment.k();
                } else {
                    videoPlayerFragment.getVideoViewModel().items.add(parcelData);
                    androidx.lifecycle.m_2 lifecycleOwner = videoPlayerFragment.d0();
                    b1.b_2.y(h0_2.v(lifecycleOwner), null, 0, new  ReceiveMediaCoroutine(videoPlayerFragment, parcelData, state, null) , 3);
                }
            }
        }
    }
}
