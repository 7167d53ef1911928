/*
 * Base for a layout with a SwipeRefreshLayout around a LanteVanWebView; both views are kept in
 * final fields set once by the constructor.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import storage.viewmodel.SettingsViewModel;

public abstract class SwipeWebBinding extends ViewDataBinding {

    public static final int DEFAULT_VALUE = 0;

    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;

    public final com.zaltalix.lantevan.component.LanteVanWebView webView;

    public SwipeWebBinding(Object _bindingComponent, View _root, androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh, com.zaltalix.lantevan.component.LanteVanWebView webView) {
        // 0 local fields, so nothing is observed.
        super(_bindingComponent, _root, 0);
        this.swipeRefresh = swipeRefresh;
        this.webView = webView;
    }

    /**
     * SwipeWebMainBinding implements this as a method that does nothing.
     */
    public abstract void setViewModel(SettingsViewModel viewModel);

}
