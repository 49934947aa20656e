package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.pack_info_error_view: a message and a retry button. The variables visible
 * and retryVisible show or hide the whole view and the retry button.
 */
public abstract class ToggleBaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView messageView;

    @NonNull
    public final View retryButton;

    protected boolean mVisible;

    protected boolean mRetryVisible;

    protected ToggleBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                TextView messageView, View retryButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageView = messageView;
        this.retryButton = retryButton;
    }

    public abstract void setVisible(boolean visible);

    public abstract void setRetryVisible(boolean retryVisible);
}
