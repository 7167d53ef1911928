package app.player;

import android.content.Context;

import com.bumptech.glide.Glide;

import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.RequestManager;

import g3.k_2;

// Request builder whose chained calls return AppRequestBuilder.
public final class AppRequestBuilder<TranscodeType> extends RequestBuilder {
    @Override
    public final p3.a_2 E(x2.l_2 transformation) {
        // Goes through F with true rather than super.E.
        return (AppRequestBuilder) F(transformation, true);
    }

    @Override
    public final RequestBuilder Q(Object model) {
        // Q and R both hand their argument unchanged to S.
        return (AppRequestBuilder) S(model);
    }

    @Override
    public final RequestBuilder R(String string) {
        return (AppRequestBuilder) S(string);
    }

    /**
     * AppRequestManager.l creates every instance, passing the manager's r and s.
     */
    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final p3.a_2 G() {
        return (AppRequestBuilder) super.G();
    }

    @Override
    public final RequestBuilder H(p3.f_2 listener) {
        // Each cast here holds only while the base method returns this builder or another
        // AppRequestBuilder; otherwise a ClassCastException is thrown.
        return (AppRequestBuilder) super.H(listener);
    }

    @Override
    public final RequestBuilder I_2(p3.a_2 options) {
        return (AppRequestBuilder) super.I_2(options);
    }

    @Override
    public final RequestBuilder P(Integer resourceId) {
        return (AppRequestBuilder) super.P(resourceId);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> clone() {
        // The return type narrows to AppRequestBuilder, so e_5 can return it without a cast.
        return (AppRequestBuilder) super.clone();
    }

    @Override
    public final p3.a_2 b(p3.a_2 options) {
        // Forwards to super.I_2 rather than super.b, so b and I_2 behave the same here.
        return (AppRequestBuilder) super.I_2(options);
    }

    @Override
    public final p3.a_2 d() {
        return (AppRequestBuilder) super.d();
    }

    @Override
    public final p3.a_2 e_5() {
        // Routes through this class's clone, so the copy keeps the AppRequestBuilder type.
        return clone();
    }

    @Override
    public final p3.a_2 f(Class resourceClass) {
        return (AppRequestBuilder) super.f(resourceClass);
    }

    @Override
    public final p3.a_2 g(z2.l_2 cacheStrategy) {
        return (AppRequestBuilder) super.g(cacheStrategy);
    }

    @Override
    public final p3.a_2 h(k_2 strategy) {
        return (AppRequestBuilder) super.h(strategy);
    }

    @Override
    public final p3.a_2 j(int value) {
        return (AppRequestBuilder) super.j(value);
    }

    @Override
    public final p3.a_2 k() {
        return (AppRequestBuilder) super.k();
    }

    // Sets the base flag directly instead of calling the base method.
    @Override
    public final p3.a_2 m() {
        K = true;
        // Returns this directly, so no cast is involved.
        return this;
    }

    @Override
    public final p3.a_2 n() {
        return (AppRequestBuilder) super.n();
    }

    @Override
    public final p3.a_2 o() {
        return (AppRequestBuilder) super.o();
    }

    @Override
    public final p3.a_2 p() {
        return (AppRequestBuilder) super.p();
    }

    @Override
    public final p3.a_2 s(int width, int height) {
        return (AppRequestBuilder) super.s(width, height);
    }

    @Override
    public final p3.a_2 t(int value) {
        return (AppRequestBuilder) super.t(value);
    }

    @Override
    public final p3.a_2 u() {
        return (AppRequestBuilder) super.u();
    }

    @Override
    public final p3.a_2 x(x2.g_2 option, Object value) {
        return (AppRequestBuilder) super.x(option, value);
    }

    @Override
    public final p3.a_2 y(x2.f_2 key) {
        return (AppRequestBuilder) super.y(key);
    }

    @Override
    public final p3.a_2 z() {
        return (AppRequestBuilder) super.z();
    }
}
