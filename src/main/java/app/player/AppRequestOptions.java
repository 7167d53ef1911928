/*
 * Subclasses Glide's RequestOptions so each overridden setter delegates to the superclass and
 * returns its result cast to AppRequestOptions, keeping the runtime type through a chain. Glide's
 * setters return the options object itself or, once autoClone is on, a clone, and clone is
 * overridden here so both cases stay in this class. AppRequestManager.setRequestOptions relies on
 * this, wrapping any plain RequestOptions through applyOptions before passing them on.
 */
package app.player;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.load.Transformation;

// This class produces a number of methods that are copies of RequestOptions methods but that return
// AppRequestOptions instead of RequestOptions.
public final class AppRequestOptions extends RequestOptions {
    @Override
    public final RequestOptions transform(Transformation transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @Override
    public final RequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    /**
     * Public, typed form of apply, used by AppRequestManager.setRequestOptions to wrap plain options.
     */
    public final AppRequestOptions applyOptions(BaseRequestOptions<?> options) {
        // Merges into this instance only the options the argument has explicitly set; for example,
        // a fresh AppRequestOptions given plain options holding centerCrop and a placeholder ends
        // up with both.
        return (AppRequestOptions) super.apply(options);
    }

    @Override
    public final RequestOptions apply(BaseRequestOptions options) {
        return (AppRequestOptions) super.apply(options);
    }

    @Override
    public final RequestOptions autoClone() {
        // Locks these options and makes every later setter work on a copy, leaving this instance
        // unchanged.
        return (AppRequestOptions) super.autoClone();
    }

    @Override
    public final RequestOptions clone() {
        // The copy starts unlocked and without auto-clone, so it can be changed freely.
        return (AppRequestOptions) super.clone();
    }

    @Override
    public final RequestOptions decode(Class resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    @Override
    public final RequestOptions diskCacheStrategy(DiskCacheStrategy cacheStrategy) {
        return (AppRequestOptions) super.diskCacheStrategy(cacheStrategy);
    }

    @Override
    public final RequestOptions downsample(DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @Override
    public final RequestOptions error(int value) {
        return (AppRequestOptions) super.error(value);
    }

    @Override
    public final RequestOptions lock() {
        super.lock();
        // Returns this directly; once locked, setters on this instance throw IllegalStateException
        // unless autoClone was used.
        return this;
    }

    @Override
    public final RequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public final RequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    public final RequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @Override
    public final RequestOptions override(int width, int height) {
        // For example, override(200, 100) requests a resource sized near 200 by 100 pixels.
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    public final RequestOptions placeholder(int value) {
        return (AppRequestOptions) super.placeholder(value);
    }

    @Override
    public final RequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    @Override
    public final RequestOptions set(Option option, Object value) {
        // Setting an Option already present replaces its earlier value.
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    public final RequestOptions signature(Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    @Override
    public final RequestOptions dontTransform() {
        return (AppRequestOptions) super.dontTransform();
    }
}
