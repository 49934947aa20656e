/*
 * Builds the page shown after a text episode's last page. The constructor only stores the viewer
 * data and product info; setUp, called afterwards and only once, since each call adds another end
 * view, reads the episode's next episode and end-view info, adds an EpisodeEndView filling this
 * frame and renders it.
 */
package com.telnelor.fr.viewer.view;

import android.content.Context;
import android.widget.FrameLayout;

import app.product.episode.ProductEpisodeVO;
import app.product.episode.ProductInfo;
import app.welmevan.EpisodeEndView;
import com.telnelor.fr.viewer.textviewer.ViewerData;
import viewer.BaseViewerActivity;

/**
 * The page after a text episode's last page: the episode end view, whose next-episode block asks
 * the viewer for the next episode.
 */
public class TextPageView extends FrameLayout {

    private final ViewerData viewerData;
    private final ProductInfo viewerInfo;

    public TextPageView(Context context, ViewerData viewerData, ProductInfo viewerInfo) {
        super(context);
        this.viewerData = viewerData;
        this.viewerInfo = viewerInfo;
    }

    public void setUp() {
        ProductEpisodeVO episode = viewerData.getEpisode();
        // The first callback is empty; the second casts the view's context to BaseViewerActivity,
        // so this view must be built with that activity.
        EpisodeEndView endView = new EpisodeEndView(getContext(), episode.getNextProductEpisode(), episode.getProductEpisodeEndViewInfo(), viewerInfo,
                () -> { }, () -> ((BaseViewerActivity) getContext()).requestNextEpisode(false));
        addView(endView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        endView.render();
    }
}
