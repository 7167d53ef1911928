package start;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The host's answer to "are Google Play services here?": Robolectric has no Play services APK,
 * so a test or the start command that wants them says so through this shadow.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {
  private static int availability = 0;

  public static void setAvailability(int code) {
    availability = code;
  }

  @Implementation
  protected int isGooglePlayServicesAvailable(Context context) {
    return availability;
  }

  @Resetter
  public static void reset() {
    availability = 0;
  }
}
