/*
 * Base for a popup layout binding: it holds the close button, root ConstraintLayout and WebView in
 * final fields, and keeps the PopupItem in a public field that PopupItemBinding.setPopupItem
 * writes.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import dialog.PopupItem;

public abstract class PopupBinding extends ViewDataBinding {

    public final android.widget.ImageView closeButton;

    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public final android.webkit.WebView popupWebView;

    public PopupBinding(Object _bindingComponent, View _root, android.widget.ImageView closeButton, androidx.constraintlayout.widget.ConstraintLayout rootLayout, android.webkit.WebView popupWebView) {
        // 0 local fields, so nothing is observed.
        super(_bindingComponent, _root, 0);
        this.closeButton = closeButton;
        this.rootLayout = rootLayout;
        this.popupWebView = popupWebView;
    }

    public PopupItem popupItem;

    public abstract void setPopupItem(PopupItem popupItem);

}
