package app.adapters;

import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * The android:text adapter the bindings call for their bound texts.
 */
public final class BindingAdapters {
    private BindingAdapters() {
    }

    /**
     * Sets the text only when it differs from what the view shows, so a rebind keeps the cursor
     * and spans of an unchanged text.
     */
    public static void setText(TextView view, CharSequence text) {
        TextViewBindingAdapter.setText(view, text);
    }
}
