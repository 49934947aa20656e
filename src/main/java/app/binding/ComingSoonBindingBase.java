/*
 * An abstract base that holds the coming-soon layout's views and its view model. Subclasses pass
 * the views in through the constructor and perform the actual binding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.telnelor.fr.main.comingsoon.ui.ComingSoonViewModel;

public abstract class ComingSoonBindingBase extends ViewDataBinding {

    @NonNull
    public final ImageView bannerImage;

    @NonNull
    public final AppCompatTextView actionText;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final Guideline bottomGuideline;

    @NonNull
    public final Guideline topGuideline;

    @NonNull
    public final TextView messageText;

    /**
     * Null until a subclass sets it. ComingSoonBinding3 reads it when the banner is clicked.
     */
    protected ComingSoonViewModel viewModel;

    /**
     * The parameter order differs from the field order. Subclasses must pass views in this
     * sequence: bottomGuideline is third and topGuideline is fifth, and because both are
     * Guideline, a swap would still compile.
     */
    protected ComingSoonBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
                                    ImageView bannerImage, AppCompatTextView actionText, Guideline bottomGuideline,
                                    TextView messageText, Guideline topGuideline, AppCompatTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bannerImage = bannerImage;
        this.titleText = titleText;
        this.topGuideline = topGuideline;
        this.messageText = messageText;
        this.bottomGuideline = bottomGuideline;
        this.actionText = actionText;
    }
}
