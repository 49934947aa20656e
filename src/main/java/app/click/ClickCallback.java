package app.click;

import android.view.View;

/**
 * Click listener the binding classes attach to their views: forwards each click, with the id the
 * binding gave it, to the owning binding.
 */
public final class ClickCallback implements View.OnClickListener {
    final ClickCallbackOwner mListener;
    final int mSourceId;

    public ClickCallback(ClickCallbackOwner listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener.onClick(mSourceId, callbackArg_0);
    }

    public interface ClickCallbackOwner {
        void onClick(int sourceId, View callbackArg_0);
    }
}
