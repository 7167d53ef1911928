/*
 * Runs the app end to end inside one Robolectric test and reports what it shows. main passes the
 * command-line words to the test through the start.args system property, runs it with JUnit and
 * turns the result into the exit code. The test starts a local LanteVanServer, points the
 * apiBaseUrl preference at its port, grants permissions and adds a primary storage volume, so all
 * of these are in place before MainActivity is built. It then relays the splash result, applies
 * the deep link or tab named by the argument, runs the main looper, prints visible fragments,
 * texts and dialogs, and draws the window into a PNG. The server is stopped whether or not these
 * steps succeed.
 */
package start;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.activity.DeepLinkActivity;
import com.zaltalix.lantevan.activity.MainActivity;
import com.zaltalix.lantevan.activity.SplashActivity;

import lantevan.download.AppUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.LanteVanServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app as its user does (the launcher's MainActivity with the real
 * WApplication, the splash answered by the storage grant a user gives) under Robolectric, with the
 * server stand-in up, then prints what the screen shows and writes it to the build folder's screen.png.
 * Arguments: a tab to select (list, charge, home, event, setting) or a deep link to open
 * (https://deeplink.example/?mode=...). It asserts nothing: it reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class, instrumentedPackages = "com.google.android.gms.common",
    qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  /**
   * The arguments are joined with single spaces and trimmed, so running with no arguments gives an
   * empty string and the screen is reported as launched. Each failure's stack trace is printed
   * first, and the exit code is 0 only when the test passed.
   */
  public static void main(String[] args) {
    // The test runs in Robolectric's own class loader, so the argument travels as a property.
    System.setProperty("start.args", String.join(" ", args).trim());
    Result result = JUnitCore.runClasses(StartApp.class);
    for (Failure failure : result.getFailures()) {
      System.out.println(failure.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void start() throws Exception {
    String argument = System.getProperty("start.args", "");
    LanteVanServer server = new LanteVanServer();
    // The port actually in use is read back with getPort below rather than taken from these
    // arguments.
    server.start(0, 2121, "lantevan", "lantevan");
    try {
      Application app = RuntimeEnvironment.getApplication();
      // commit writes synchronously, so the base URL is stored before MainActivity is built below.
      AppUtils.preferences.edit().putString("apiBaseUrl", "http://127.0.0.1:" + server.getPort() + "/").commit();
      shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.POST_NOTIFICATIONS);
      // The device's shared storage, on which the folder picker opens.
      shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
          new StorageVolumeBuilder("primary", new File("/storage/emulated/0"), "Internal", UserHandle.getUserHandleForUid(0), "mounted")
              .setIsPrimary(true).setIsEmulated(true).build());

      Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
      ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
      MainActivity activity = controller.get();
      // Null when MainActivity started no activity for result. Otherwise the splash runs on that
      // same intent, and its result code and data are handed back through receiveResult, as the
      // system would do once the splash finishes.
      ShadowActivity.IntentForResult splashIntent = shadowOf(activity).getNextStartedActivityForResult();
      if (splashIntent != null) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, splashIntent.intent).setup();
        // This gives 2500 ms of main-looper time in 25 slices of 100 ms.
        idle(2500);
        ShadowActivity shadowSplash = shadowOf(splash.get());
        shadowOf(activity).receiveResult(splashIntent.intent, shadowSplash.getResultCode(), shadowSplash.getResultIntent());
      }
      idle(1000);

      if (argument.startsWith("http")) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(argument));
        DeepLinkActivity deepLink = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
        // Drains every intent DeepLinkActivity started. Only those aimed at MainActivity are
        // delivered, to the existing activity through newIntent; the rest are dropped.
        for (Intent next; (next = shadowOf(deepLink).getNextStartedActivity()) != null; ) {
          if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            controller.newIntent(next);
          }
        }
        idle(3000);
      } else if (!argument.isEmpty()) {
        // ids and names are parallel arrays: "event" matches i = 3 and selects R.id.btn_event. A
        // word that matches no name selects nothing, yet the looper still idles.
        int[] ids = {R.id.btn_list, R.id.btn_charge, R.id.btn_home, R.id.btn_event, R.id.btn_setting};
        String[] names = {"list", "charge", "home", "event", "setting"};
        for (int i = 0; i < ids.length; i++) {
          if (names[i].equals(argument)) {
            activity.getBinding().layoutBottom.setSelectedItemId(ids[i]);
          }
        }
        idle(2000);
      }

      System.out.println("== Screen (" + activity.getClass().getSimpleName() + ")");
      // Only fragments visible now are listed, by tag; a fragment added without a tag prints as
      // null.
      for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
        if (fragment.isVisible()) {
          System.out.println("fragment: " + fragment.getTag());
        }
      }
      View root = activity.getWindow().getDecorView();
      printTexts(root);
      // Dialogs already printed through their DialogFragment are kept here, so the latest-dialog
      // check below does not print the same window twice.
      List<Dialog> printed = new ArrayList<>();
      for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
        if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
          System.out.println("== Dialog " + fragment.getTag());
          printed.add(((DialogFragment) fragment).getDialog());
          printTexts(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
        }
      }
      // Catches a dialog shown directly rather than through a DialogFragment; it is printed only
      // if it is still showing.
      Dialog dialog = ShadowDialog.getLatestDialog();
      if (dialog != null && dialog.isShowing() && !printed.contains(dialog)) {
        System.out.println("== Latest dialog");
        printTexts(dialog.getWindow().getDecorView());
      }
      // The folder comes from the build.dir property, or target when it is unset, which gives
      // target/screen.png by default.
      File screen = new File(System.getProperty("build.dir", "target") + "/screen.png");
      writePng(root, screen);
      System.out.println("== Screen written to " + screen);
    } finally {
      server.stop();
    }
  }

  /**
   * Advances Robolectric's main looper in 100 ms steps, one step for each started 100 ms: 2500
   * gives 25 steps and 250 gives 3. The 10 ms real sleep after each step gives work on other
   * threads real time to progress. An interrupt stops only that sleep and restores the thread's
   * flag.
   */
  private static void idle(long millis) {
    for (long t = 0; t < millis; t += 100) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  /**
   * Walks the tree depth first, in child order. A view that is not VISIBLE is skipped along with
   * all its children. Text is trimmed, blank text is not printed, and newlines become spaces so
   * each text stays on one output line.
   */
  private static void printTexts(View view) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      if (text != null && text.toString().trim().length() > 0) {
        System.out.println("text: " + text.toString().trim().replace('\n', ' '));
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        printTexts(group.getChildAt(i));
      }
    }
  }

  /**
   * Both sides are at least 1 because Bitmap.createBitmap rejects a zero width or height, which a
   * view that was never laid out would have. PNG is lossless, so the quality of 100 is ignored,
   * and mkdirs creates the output folder if it is missing.
   */
  private static void writePng(View root, File file) throws Exception {
    int width = Math.max(root.getWidth(), 1);
    int height = Math.max(root.getHeight(), 1);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
