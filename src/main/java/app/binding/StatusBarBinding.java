/*
 * Declares an image view and a text view for a status bar layout; MissionStatusBarsBinding uses
 * this type for its all-clear bar.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class StatusBarBinding extends ViewDataBinding {

    public final ImageView imageView;

    public final AppCompatTextView textView;

    protected StatusBarBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView imageView
            , AppCompatTextView textView
            ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.textView = textView;
    }
}
