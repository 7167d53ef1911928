package app.player;

import android.content.Context;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestManager extends RequestManager {
  @Override
  public final RequestBuilder asBitmap() {
    // Built through as, so the result is an AppRequestBuilder with RequestManager's DECODE_TYPE_BITMAP applied.
    return (AppRequestBuilder) super.asBitmap();
  }

  public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  public final RequestBuilder as(Class resourceClass) {
    // The casts in the other methods assume the base creates its builders through this override.
    return new AppRequestBuilder<>(glide, this, resourceClass, context);
  }

  @Override
  public final RequestBuilder asDrawable() {
    return (AppRequestBuilder) super.asDrawable();
  }

  @Override
  public final RequestBuilder load(Integer resourceId) {
    return (AppRequestBuilder) super.load(resourceId);
  }

  @Override
  public final RequestBuilder load(String string) {
    return (AppRequestBuilder) super.load(string);
  }

  // Plain options are wrapped so that AppRequestOptions is always what gets passed on.
  @Override
  public final void setRequestOptions(RequestOptions options) {
    // Options already of this type are passed on as is, not wrapped again.
    super.setRequestOptions(!(options instanceof AppRequestOptions) ? new AppRequestOptions().applyOptions(options) : options);
  }
}
