/*
 * Subclasses Glide's RequestBuilder so each overridden option, load and clone call delegates to
 * the superclass and returns its result cast to AppRequestBuilder. The casts hold because Glide's
 * option methods return the builder itself, or a clone when auto-clone is on, and clone here also
 * yields this class. AppRequestManager creates these through its as override, so chains begun
 * there stay in this type, though the declared return types remain the raw Glide base types.
 */
package app.player;

import android.content.Context;

import com.bumptech.glide.Glide;

import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

// Request builder whose chained calls return AppRequestBuilder.
public final class AppRequestBuilder<TranscodeType> extends RequestBuilder {
    @Override
    public final BaseRequestOptions transform(Transformation transformation) {
        // If super ever returned an object of another class, this cast and the matching ones below
        // would throw ClassCastException.
        return (AppRequestBuilder) super.transform(transformation);
    }

    @Override
    public final RequestBuilder load(Object model) {
        // Setting a model replaces any earlier one on this builder; a second load call does not
        // add a second request.
        return (AppRequestBuilder) super.load(model);
    }

    @Override
    public final RequestBuilder load(String string) {
        return (AppRequestBuilder) super.load(string);
    }

    /**
     * AppRequestManager.as creates every instance, passing the manager's glide and context.
     */
    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final BaseRequestOptions centerInside() {
        return (AppRequestBuilder) super.centerInside();
    }

    @Override
    public final RequestBuilder listener(RequestListener listener) {
        return (AppRequestBuilder) super.listener(listener);
    }

    @Override
    public final RequestBuilder apply(BaseRequestOptions options) {
        // Only options explicitly set on the argument are copied over, so a later apply overrides
        // earlier values one setting at a time.
        return (AppRequestBuilder) super.apply(options);
    }

    @Override
    public final RequestBuilder load(Integer resourceId) {
        return (AppRequestBuilder) super.load(resourceId);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> clone() {
        // The return type narrows to AppRequestBuilder.
        return (AppRequestBuilder) super.clone();
    }

    @Override
    public final BaseRequestOptions centerCrop() {
        return (AppRequestBuilder) super.centerCrop();
    }

    @Override
    public final BaseRequestOptions decode(Class resourceClass) {
        return (AppRequestBuilder) super.decode(resourceClass);
    }

    @Override
    public final BaseRequestOptions diskCacheStrategy(DiskCacheStrategy cacheStrategy) {
        return (AppRequestBuilder) super.diskCacheStrategy(cacheStrategy);
    }

    @Override
    public final BaseRequestOptions downsample(DownsampleStrategy strategy) {
        return (AppRequestBuilder) super.downsample(strategy);
    }

    @Override
    public final BaseRequestOptions error(int value) {
        return (AppRequestBuilder) super.error(value);
    }

    @Override
    public final BaseRequestOptions fitCenter() {
        return (AppRequestBuilder) super.fitCenter();
    }

    @Override
    public final BaseRequestOptions lock() {
        // After lock, changing this instance throws IllegalStateException; derive new requests
        // through clone.
        super.lock();
        return this;
    }

    @Override
    public final BaseRequestOptions optionalCenterCrop() {
        // Unlike centerCrop, the optional forms do not mark the transformation required, so
        // resources it cannot be applied to are loaded untransformed.
        return (AppRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public final BaseRequestOptions optionalCenterInside() {
        return (AppRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public final BaseRequestOptions optionalFitCenter() {
        return (AppRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public final BaseRequestOptions override(int width, int height) {
        // For example, override(200, 100) asks for a resource decoded near 200 by 100 pixels
        // whatever the target view's size.
        return (AppRequestBuilder) super.override(width, height);
    }

    @Override
    public final BaseRequestOptions placeholder(int value) {
        return (AppRequestBuilder) super.placeholder(value);
    }

    @Override
    public final BaseRequestOptions circleCrop() {
        return (AppRequestBuilder) super.circleCrop();
    }

    @Override
    public final BaseRequestOptions set(Option option, Object value) {
        return (AppRequestBuilder) super.set(option, value);
    }

    @Override
    public final BaseRequestOptions signature(Key key) {
        // The key joins the cache key, so changing it makes later loads miss entries cached under
        // the old one.
        return (AppRequestBuilder) super.signature(key);
    }

    @Override
    public final BaseRequestOptions dontTransform() {
        return (AppRequestBuilder) super.dontTransform();
    }
}
