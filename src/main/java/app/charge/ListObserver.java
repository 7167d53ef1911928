package app.charge;

import android.widget.Toast;

import androidx.lifecycle.r_2;

import application.WApplication;

import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import app.video.VideoPlayerFragment;
import lantevan.download.AppUtils;

/**
 * Hands a received list of media to the video player, opening the player first when it is not
 * there.
 */
public final class ListObserver<T> implements r_2 {
    public final MainActivity activity;

    public ListObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void e(Object t) {
        ArrayList it = (ArrayList) t;
        int flag = MainActivity.defaultFlag;
        if (activity.getVideoFragment() == null) {
            // Same failure path as ItemAddObserver, but the message is formatted with -1016.
            if (!activity.showVideoFragment()) {
                String message = activity.getString(R.string.activity_main_8);
                dc.g_2.b(message, "getString(R.string.activity_main_8)");
                String string = String.format(message, Arrays.copyOf(new Object[]{-1016}, 1));
                dc.g_2.d(string, "format(format, *args)");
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
            dc.g_2.b(it, "it");
            // The whole list goes to receiveMedia; this observer does no duplicate check.
            fragment.receiveMedia(it);
        }
    }
}
