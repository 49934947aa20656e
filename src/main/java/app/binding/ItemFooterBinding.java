/*
 * Finds the four footer views under a given root by id and wraps them, with the root cast to
 * LinearLayout, in an immutable holder built only by bind. The lookups run in a fixed order inside
 * a labeled block, and the first view not found ends the block and turns its id into the message
 * of a NullPointerException.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binding of the bingo card footer (layout item_footer): the prize feed button with its title and
 * new-prize badge, and the card number line.
 */
public final class ItemFooterBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RelativeLayout openBingoPrizeFeedButton;
    @NonNull
    public final TextView bingoPrizeButtonTitle;
    @NonNull
    public final ImageView bingoNewPrizeBadgeImage;
    @NonNull
    public final TextView bingoCardNoInfo;

    /**
     * Private, so every instance comes from bind, which has already checked that each view is
     * non-null.
     */
    private ItemFooterBinding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout openBingoPrizeFeedButton, @NonNull TextView bingoPrizeButtonTitle,
            @NonNull ImageView bingoNewPrizeBadgeImage, @NonNull TextView bingoCardNoInfo) {
        this.rootView = rootView;
        this.openBingoPrizeFeedButton = openBingoPrizeFeedButton;
        this.bingoPrizeButtonTitle = bingoPrizeButtonTitle;
        this.bingoNewPrizeBadgeImage = bingoNewPrizeBadgeImage;
        this.bingoCardNoInfo = bingoCardNoInfo;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFooterBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still holding the id just tried, so
        // the code after the block names exactly that view; reaching the return means all four
        // were found.
        missingId: {
            id = R.id.open_bingo_prize_feed_button;
            final RelativeLayout openBingoPrizeFeedButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (openBingoPrizeFeedButton == null) {
                break missingId;
            }
            id = R.id.bingo_prize_button_title;
            final TextView bingoPrizeButtonTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (bingoPrizeButtonTitle == null) {
                break missingId;
            }
            id = R.id.bingo_new_prize_badge_image;
            final ImageView bingoNewPrizeBadgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (bingoNewPrizeBadgeImage == null) {
                break missingId;
            }
            id = R.id.bingo_card_no_info;
            final TextView bingoCardNoInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (bingoCardNoInfo == null) {
                break missingId;
            }
            // The root itself is never looked up, only cast, so a root that is not a LinearLayout
            // throws ClassCastException here.
            return new ItemFooterBinding((LinearLayout) rootView, openBingoPrizeFeedButton,
                    bingoPrizeButtonTitle, bingoNewPrizeBadgeImage, bingoCardNoInfo);
        }
        // getResourceName gives the full resource name, e.g. a missing title gives a message
        // ending in id/bingo_prize_button_title.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
