package callback;

import android.view.View;

/**
 * Click listener a binding creates for each clickable view. It reports the click to the binding
 * with the id the binding gave it, so one binding can tell its buttons apart.
 */
public final class OnClickListener implements View.OnClickListener {
    final ClickListener mListener;

    final int mSourceId;

    public OnClickListener(ClickListener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        mListener.handleClick(mSourceId);
    }

    public interface ClickListener {
        void handleClick(int sourceId);
    }
}
