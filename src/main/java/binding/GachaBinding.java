/*
 * Looks up the gacha draw screen's views once, by id, into public final fields so the activity can
 * use them without repeated findViewById calls. Both inflate overloads inflate the root without
 * attaching it and then go through bind, which needs the root to be a FrameLayout. A field whose
 * id the inflated layout lacks is stored as null, since each lookup result is kept unchecked.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnelor.fr.R;
import com.telnelor.fr.view.ResizedLottieAnimationView;

/** View binding for activity_gacha (the gacha draw screen). */
public final class GachaBinding {
    private final FrameLayout rootView;

    public final ResizedLottieAnimationView loopLottie;
    public final ResizedLottieAnimationView resultLottie;
    public final FrameLayout giftContainer;
    public final ImageView rewardTicketImage;
    public final ImageView rewardProductImage;
    public final ImageView starLeft;
    public final ImageView starRight;
    public final LinearLayout giftInfoLayout;
    public final TextView rewardTitleText;
    public final TextView rewardAmountText;
    public final View tapArea;
    public final View errorView;
    public final Button actionButton;

    /**
     * Each lookup searches the whole tree under the root, so views nested inside giftContainer or
     * giftInfoLayout are found as well.
     */
    private GachaBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.loopLottie = rootView.findViewById(R.id.loop_lottie);
        this.resultLottie = rootView.findViewById(R.id.result_lottie);
        this.giftContainer = rootView.findViewById(R.id.gift_container);
        this.rewardTicketImage = rootView.findViewById(R.id.reward_ticket_image);
        this.rewardProductImage = rootView.findViewById(R.id.reward_product_image);
        this.starLeft = rootView.findViewById(R.id.star_left);
        this.starRight = rootView.findViewById(R.id.star_right);
        this.giftInfoLayout = rootView.findViewById(R.id.gift_info_layout);
        this.rewardTitleText = rootView.findViewById(R.id.reward_title_text);
        this.rewardAmountText = rootView.findViewById(R.id.reward_amount_text);
        this.tapArea = rootView.findViewById(R.id.tap_area);
        this.errorView = rootView.findViewById(R.id.error_view);
        this.actionButton = rootView.findViewById(R.id.action_button);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static GachaBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout attributes from the layout file are not resolved
        // against any parent.
        return bind(inflater.inflate(R.layout.activity_gacha, null, false));
    }

    public static GachaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false and adding the view afterwards still gives the root
        // layout params from the parent, yet returns the inflated root rather than the parent,
        // which bind needs.
        View root = inflater.inflate(R.layout.activity_gacha, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GachaBinding bind(View root) {
        // A root of any other type fails here with a ClassCastException.
        return new GachaBinding((FrameLayout) root);
    }
}
