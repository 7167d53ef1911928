/*
 * Observer that hands a whole received media list to the video player fragment, first showing the
 * fragment if none exists. When showing fails it replaces the shared toast with an error toast
 * carrying -1016, sets playing to false and leaves video mode. When showing succeeds it sets
 * playing to true, and the list is passed to receiveMedia.
 */
package app.charge;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import application.WApplication;

import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import app.video.VideoPlayerFragment;
import kotlin.jvm.internal.Intrinsics;
import lantevan.download.AppUtils;

public final class ListObserver<T> implements Observer {
    public final MainActivity activity;

    public ListObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object t) {
        ArrayList it = (ArrayList) t;
        // If a fragment already exists, the playing flag is not touched and keeps its previous
        // value.
        if (activity.getVideoFragment() == null) {
            if (!activity.showVideoFragment()) {
                String message = activity.getString(R.string.activity_main_8);
                Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.activity_main_8)");
                String string = String.format(message, Arrays.copyOf(new Object[]{-1016}, 1));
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
            // The cast above throws ClassCastException for a value that is not an ArrayList. A
            // null value passes the cast and is rejected by this check.
            Intrinsics.checkNotNullExpressionValue(it, "it");
            fragment.receiveMedia(it);
        }
    }
}
