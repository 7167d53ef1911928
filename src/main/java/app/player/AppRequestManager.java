package app.player;

import android.content.Context;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.RequestManager;

public final class AppRequestManager extends RequestManager {
  @Override
  public final RequestBuilder m() {
    // Built through l, so the result is an AppRequestBuilder with RequestManager.B applied.
    return (AppRequestBuilder) l(Bitmap.class).I_2(RequestManager.B);
  }

  public AppRequestManager(Glide glide, m3.h_2 lifecycle, m3.m_2 treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  public final RequestBuilder l(Class resourceClass) {
    // The casts in n, p and q assume the base creates its builders through this override.
    return new AppRequestBuilder<>(r, this, resourceClass, s);
  }

  @Override
  public final RequestBuilder n() {
    return (AppRequestBuilder) super.n();
  }

  @Override
  public final RequestBuilder p(Integer resourceId) {
    return (AppRequestBuilder) super.p(resourceId);
  }

  @Override
  public final RequestBuilder q(String string) {
    return (AppRequestBuilder) super.q(string);
  }

  // Plain options are wrapped so that AppRequestOptions is always what gets passed on.
  @Override
  public final void t(p3.g_2 options) {
    // Options already of this type are passed on as is, not wrapped again.
    super.t(!(options instanceof AppRequestOptions) ? new AppRequestOptions().applyOptions(options) : options);
  }
}
