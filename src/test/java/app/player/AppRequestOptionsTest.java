/*
 * Checks that AppRequestOptions returns the same instance from chained setters. It also checks
 * that applyOptions, clone and lock carry over the placeholder, the type and the locked state.
 */
package app.player;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Robolectric runs with the plain Application class, so the app's own application start-up is left
 * out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppRequestOptionsTest {
    @Test
    public void chainedCallsKeepTheAppType() {
        AppRequestOptions options = new AppRequestOptions();
        assertSame(options, options.centerCrop());
        assertSame(options, options.diskCacheStrategy(DiskCacheStrategy.ALL).override(150, 300));
        // Only the placeholder 7 is copied over; no transformation becomes set.
        AppRequestOptions wrapped = new AppRequestOptions().applyOptions(new RequestOptions().placeholder(7));
        assertTrue(wrapped.getPlaceholderId() == 7 && wrapped.isTransformationSet() == false);
        assertTrue(options.clone() instanceof AppRequestOptions);
        assertTrue(options.lock().isLocked());
    }
}
