package app.player;

import g3.k_2;

import x2.l_2;

// This class produces a number of methods that are copies of RequestOptions methods but that return
// AppRequestOptions instead of RequestOptions.
public final class AppRequestOptions extends p3.g_2 {
    @Override
    public final p3.a_2 E(l_2 transformation) {
        // Goes through F with true rather than super.E.
        return (AppRequestOptions) F(transformation, true);
    }

    @Override
    public final p3.a_2 G() {
        return (AppRequestOptions) super.G();
    }

    /**
     * Public, typed form of b, used by AppRequestManager.t to wrap plain options.
     */
    public final AppRequestOptions applyOptions(p3.a_2<?> options) {
        return (AppRequestOptions) super.b(options);
    }

    @Override
    public final p3.a_2 b(p3.a_2 options) {
        // Each cast here holds only while the base method returns this object or another
        // AppRequestOptions; otherwise a ClassCastException is thrown.
        return (AppRequestOptions) super.b(options);
    }

    @Override
    public final p3.a_2 c() {
        return (AppRequestOptions) super.c();
    }

    @Override
    public final Object clone() {
        // clone and e_5 both return super.e_5(), so the two always give the same result.
        return (AppRequestOptions) super.e_5();
    }

    @Override
    public final p3.a_2 e_5() {
        return (AppRequestOptions) super.e_5();
    }

    @Override
    public final p3.a_2 f(Class resourceClass) {
        return (AppRequestOptions) super.f(resourceClass);
    }

    @Override
    public final p3.a_2 g(z2.l_2 cacheStrategy) {
        return (AppRequestOptions) super.g(cacheStrategy);
    }

    @Override
    public final p3.a_2 h(k_2 strategy) {
        return (AppRequestOptions) super.h(strategy);
    }

    @Override
    public final p3.a_2 j(int value) {
        return (AppRequestOptions) super.j(value);
    }

    // Sets the base flag directly instead of calling the base method.
    @Override
    public final p3.a_2 m() {
        // Returns this directly, so no cast is involved.
        K = true;
        return this;
    }

    @Override
    public final p3.a_2 n() {
        return (AppRequestOptions) super.n();
    }

    @Override
    public final p3.a_2 o() {
        return (AppRequestOptions) super.o();
    }

    @Override
    public final p3.a_2 p() {
        return (AppRequestOptions) super.p();
    }

    @Override
    public final p3.a_2 s(int width, int height) {
        return (AppRequestOptions) super.s(width, height);
    }

    @Override
    public final p3.a_2 t(int value) {
        return (AppRequestOptions) super.t(value);
    }

    @Override
    public final p3.a_2 u() {
        return (AppRequestOptions) super.u();
    }

    @Override
    public final p3.a_2 x(x2.g_2 option, Object value) {
        return (AppRequestOptions) super.x(option, value);
    }

    @Override
    public final p3.a_2 y(x2.f_2 key) {
        return (AppRequestOptions) super.y(key);
    }

    @Override
    public final p3.a_2 z() {
        return (AppRequestOptions) super.z();
    }
}
