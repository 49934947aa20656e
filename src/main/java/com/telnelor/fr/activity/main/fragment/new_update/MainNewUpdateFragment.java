/*
 * Runs a top menu with three segments: recommend, all and search. Recommend and all each show a
 * content fragment in their own container, while tapping search only opens a search screen.
 * Selecting a segment slides a highlight image (fakeBackground) from the old icon's screen x to
 * the new one. When that animation starts, the old fragment is unselected, currentTab is switched
 * and the new fragment is attached. updateSegmentColors repaints the action bar, icons and
 * highlight from an alpha read from the current fragment. All of this shares segmentMap and
 * currentTab, and it needs the views from bindViews before any repaint.
 */
package com.telnelor.fr.activity.main.fragment.new_update;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.telnelor.fr.R;
import com.telnelor.fr.activity.main.BaseMainTabFragment;
import com.telnelor.fr.activity.main.fragment.common.slot.SlotFragment;
import com.telnelor.fr.kotlin.activity.main.new_update.fragment.NewUpdateListFragment;
import com.telnelor.fr.manager.InvalidAppHandler;
import bl.AppLog;

import analytics.Analytics;
import vg.AlphaProvider;
import vg.ClickAction;

import java.util.HashMap;
import java.util.Map;

public class MainNewUpdateFragment extends BaseMainTabFragment implements SlotFragment.ContentListener {
    private View gradationBgParent;
    private ImageView gradationBg;


    /**
     * Keys of segmentMap and currentTab; search never becomes currentTab because selectSegment
     * returns before switching to it.
     */
    static private enum SegmentTab {recommend, all, search}

    /**
     * The codes 0, 10, 11 and 1 let fromFlags rebuild a state from two booleans by adding digits.
     */
    static private enum SegmentState {
        NoSelectedNoScrolled(0), SelectedNoScrolled(10), SelectedScrolled(11), NoSelectedScrolled(1);

        int i;

        SegmentState(int i) {
            this.i = i;
        }

        // Tens digit encodes "selected", ones digit encodes "scrolled".
        static SegmentState fromFlags(boolean selected, boolean scrolled) {
            // Example: selected true and scrolled false gives 0 + 10 = 10, which matches
            // SelectedNoScrolled.
            int i = 0;
            if (selected) {
                i += 10;
            }
            if (scrolled) {
                i += 1;
            }
            for (SegmentState s : values()) {
                if (s.i == i) {
                    return s;
                }
            }
            return NoSelectedNoScrolled;
        }
    }

    /**
     * One menu entry and its content. As an inner class it reads the outer segmentMap and
     * currentTab, so its methods act on the fragment-wide state, not just on this entry.
     */
    private class MenuSegment {
        View menuView;
        ImageView iconView;
        View container;
        BaseMainTabFragment contentFragment;
        HashMap<SegmentState, Integer> iconByState;
        Drawable background;
        HashMap<SegmentTab, Analytics.EventName> analyticsEvents;

        /**
         * Recommend and all pass the same id for menuView and iconView, while search uses a
         * separate tap area. The tab decides the content fragment, and search gets none.
         */
        MenuSegment(int menuViewId, int iconViewId, HashMap<SegmentState, Integer> iconByState, int containerId, SegmentTab tab, int backgroundId, String analyticsTitle, HashMap<SegmentTab, Analytics.EventName> analyticsEvents) {
            menuView = l0().findViewById(menuViewId);
            iconView = l0().findViewById(iconViewId);
            container = l0().findViewById(containerId);
            switch (tab) {
                case recommend:
                    contentFragment = SlotFragment.newInstance(SlotFragment.HomeType.recent_home);
                    break;
                case all:
                    contentFragment = new NewUpdateListFragment();
                    break;
                case search:
                    contentFragment = null;
                    break;
            }
            this.iconByState = iconByState;
            // Search passes 0, so its background stays null; updateSegmentColors only reads the
            // current segment's background, and search never becomes current.
            if (backgroundId > 0) {
                background = b0().getDrawable(backgroundId);
            }

            this.analyticsEvents = analyticsEvents;
        }

        /**
         * Hides every container other than this one (search's null container is skipped), then
         * repaints for the current tab; showSegment has already made this container visible.
         */
        private void updateSegmentViews() {
            for (MenuSegment s : segmentMap.values()) {
                if (s.container != null && !s.container.equals(container)) {
                    s.container.setVisibility(View.INVISIBLE);
                }
            }
            updateSegmentColors();
        }

        /**
         * The fragment is placed only when fm.i0 returns null for the container id, so later
         * selections reuse it; only that first placement also posts a main-tab refresh.
         */
        void attachFragment() {
            FragmentManager fm = G();
            if (fm.i0(container.getId()) == null) {
                fm.m().q(container.getId(), contentFragment).i();
                scheduleRefresh();
            }
            showSegment();
        }

        /**
         * A fragment that is not an AlphaProvider counts as fully opaque: 255 is above the 100
         * threshold, so the bar is painted as scrolled.
         */
        int getFragmentAlpha() {
            if (!(contentFragment instanceof AlphaProvider)) {
                return 255;
            }
            return ((AlphaProvider) contentFragment).getActionBarAlpha();
        }

        /**
         * The left edge of the icon's visible area on screen; the callers skip positioning unless
         * it is above 0.
         */
        int getScreenLeft() {
            Rect rect = new Rect();
            iconView.getGlobalVisibleRect(rect);
            return rect.left;
        }

        /**
         * Works through getCurrentFragment(), the fragment of currentTab rather than necessarily
         * this segment's, so callers invoke it on the current segment.
         */
        void showSegment() {
            container.setVisibility(View.VISIBLE);
            if (getCurrentFragment().q0()) {
                getCurrentFragment().onTabSelected();
            }
            // Posted so the hiding and repainting run after the current message, once this
            // container is visible.
            new Handler().post(this::updateSegmentViews);
        }
    }

    /**
     * Built in initSegments; currentTab starts at recommend, so B0 attaches the recommend content
     * first.
     */
    private HashMap<SegmentTab, MenuSegment> segmentMap;
    private SegmentTab currentTab = SegmentTab.recommend;

    private View customActionBarLayout;
    private ImageView fakeBackground;

    /**
     * Posted so the refresh runs after attachFragment's fragment transaction call has returned.
     */
    private void scheduleRefresh() {
        new Handler().post(this::refreshMainTab);
    }

    private BaseMainTabFragment getCurrentFragment() {
        return getCurrentSegment().contentFragment;
    }

    private MenuSegment getCurrentSegment() {
        return segmentMap.get(currentTab);
    }

    private void bindViews(View v) {
        customActionBarLayout = v.findViewById(R.id.custom_action_bar_layout);
        // The bar starts fully transparent until updateSegmentColors sets its alpha.
        customActionBarLayout.getBackground().setAlpha(0);
        // Setting a listener makes the layout clickable, so taps on the bar stop there.
        customActionBarLayout.setOnClickListener(MainNewUpdateFragment::onActionBarClick);

        fakeBackground = v.findViewById(R.id.fake_background);
        gradationBgParent = v.findViewById(R.id.gradation_bg_parent);
        gradationBg = v.findViewById(R.id.gradation_bg);
    }

    /**
     * Each segment maps the four selection and scroll states to an icon; search uses the black
     * icon in both scrolled states and gets an empty analytics map.
     */
    private void initSegments() {
        segmentMap = new HashMap<>();
        segmentMap.put(SegmentTab.recommend, new MenuSegment(R.id.menu_recommend, R.id.menu_recommend, new HashMap<SegmentState, Integer>() {{
            put(SegmentState.NoSelectedNoScrolled, R.drawable.gnb_featured_white);
            put(SegmentState.SelectedNoScrolled, R.drawable.gnb_featured_white);
            put(SegmentState.SelectedScrolled, R.drawable.gnb_featured_black);
            put(SegmentState.NoSelectedScrolled, R.drawable.gnb_featured_gray);
        }}, R.id.recommend_new_product_fragment_container, SegmentTab.recommend, R.drawable.action_bar_border_included, "NEW_UPDATE_RECOMMEND_SEGMENT", new HashMap<SegmentTab, Analytics.EventName>() {{
            put(SegmentTab.recommend, Analytics.EventName.CLK_RECOMMEND_BTN_IN_NEW_HOME_RECOMMEND);
            put(SegmentTab.all, Analytics.EventName.CLK_ALL_BTN_IN_NEW_HOME_RECOMMEND);
            put(SegmentTab.search, Analytics.EventName.CLK_SEARCH_BTN_IN_NEW_HOME_RECOMMEND);
        }}));
        segmentMap.put(SegmentTab.all, new MenuSegment(R.id.menu_all, R.id.menu_all, new HashMap<SegmentState, Integer>() {{
            put(SegmentState.NoSelectedNoScrolled, R.drawable.gnb_all_white);
            put(SegmentState.SelectedNoScrolled, R.drawable.gnb_all_white);
            put(SegmentState.SelectedScrolled, R.drawable.gnb_all_black);
            put(SegmentState.NoSelectedScrolled, R.drawable.gnb_all_gray);
        }}, R.id.all_new_product_fragment_container, SegmentTab.all, R.color.app_main_custom_action_bar_background_color, "NEW_UPDATE_CATEGORY_SEGMENT", new HashMap<SegmentTab, Analytics.EventName>() {{
            put(SegmentTab.recommend, Analytics.EventName.CLK_RECOMMEND_BTN_IN_NEW_HOME_ALL);
            put(SegmentTab.all, Analytics.EventName.CLK_ALL_BTN_IN_NEW_HOME_ALL);
            put(SegmentTab.search, Analytics.EventName.CLK_SEARCH_BTN_IN_NEW_HOME_ALL);
        }}));
        segmentMap.put(SegmentTab.search, new MenuSegment(R.id.menu_search_area, R.id.menu_search, new HashMap<SegmentState, Integer>() {{
            put(SegmentState.NoSelectedNoScrolled, R.drawable.common_ico_search_white);
            put(SegmentState.SelectedNoScrolled, R.drawable.common_ico_search_white);
            put(SegmentState.SelectedScrolled, R.drawable.common_ico_search_black);
            put(SegmentState.NoSelectedScrolled, R.drawable.common_ico_search_black);
        }}, 0, SegmentTab.search, 0, "NEW_UPDATE_SEARCH", new HashMap<SegmentTab, Analytics.EventName>() {
        }));
    }

    private void bindSegmentClick(final SegmentTab tab) {
        // The event is looked up in the current segment's map under the tapped tab, so its name
        // records both where the tap happened and what was tapped. An analytics failure is logged,
        // and the selection still goes ahead.
        segmentMap.get(tab).menuView.setOnClickListener(new ClickAction() {
            @Override
            public void onViewClick(View view) {
                try {
                    Analytics.EventName analyticsTitle =
                            getCurrentSegment().analyticsEvents.get(tab);
                    Analytics.AnalyticsTracker.sendEvent(analyticsTitle, new HashMap<>());
                } catch (Exception e) {
                    AppLog.logException(e);
                }

                selectSegment(tab);
            }
        });
    }

    private void bindAllSegmentClicks() {
        for (SegmentTab k : segmentMap.keySet()) {
            bindSegmentClick(k);
        }
    }

    private static void onActionBarClick(View view) {
    }

    private void refreshMainTab() {
        try {
            // Any exception is logged so the posted task does not crash.
            A().z().f0();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * When the recommend menu item is laid out again and another tab is current,
     * selectSegment(currentTab) animates from the current x to the same x, which moves the
     * highlight to the new icon position.
     */
    private void onMenuLayoutChanged(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        try {
            if (!SegmentTab.recommend.equals(currentTab)) {
                selectSegment(currentTab);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * A zero-duration translate with fillAfter pins the highlight at the icon's x at once;
     * showBackgroundPosition does the same and also reveals the gradation parent.
     */
    private void resetBackgroundPosition() {
        if (getCurrentSegment().getScreenLeft() > 0) {
            TranslateAnimation translateAnim = new TranslateAnimation(getCurrentSegment().getScreenLeft(), getCurrentSegment().getScreenLeft(), 0, 0);
            translateAnim.setDuration(0);
            translateAnim.setFillAfter(true);
            fakeBackground.startAnimation(translateAnim);
        }
    }

    private void showBackgroundPosition() {
        if (getCurrentSegment().getScreenLeft() > 0) {
            TranslateAnimation translateAnim = new TranslateAnimation(getCurrentSegment().getScreenLeft(), getCurrentSegment().getScreenLeft(), 0, 0);
            translateAnim.setDuration(0);
            translateAnim.setFillAfter(true);
            fakeBackground.startAnimation(translateAnim);
            gradationBgParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: switching from recommend at x=40 to all at x=200 slides the highlight from 40 to
     * 200 over 300 ms with a slight acceleration. Search leaves currentTab unchanged.
     */
    private void selectSegment(final SegmentTab tab) {
        if (tab.equals(SegmentTab.search)) {
            InvalidAppHandler.openSearch(H());
            return;
        }
        // The start x is read before currentTab changes, so it is the old segment's icon.
        TranslateAnimation translateAnim = new TranslateAnimation(segmentMap.get(currentTab).getScreenLeft(), segmentMap.get(tab).getScreenLeft(), 0, 0);
        translateAnim.setInterpolator(new AccelerateInterpolator(0.1f));

        // Passing false means the set does not share its interpolator, so the translate keeps its
        // own; the set's 300 ms duration applies to it.
        AnimationSet set = new AnimationSet(false);

        set.setDuration(300);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The tab switch happens when the animation starts, not when the tap arrives. When
                // the new alpha is 0, the early repaint is skipped, but attachFragment's posted
                // updateSegmentViews still repaints.
                getCurrentFragment().onTabUnselected();
                currentTab = tab;

                if (getCurrentSegment().getFragmentAlpha() > 0) {
                    updateSegmentColors();
                }

                segmentMap.get(currentTab).attachFragment();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        set.addAnimation(translateAnim);
        // Keeps the highlight at the destination after the animation ends.
        set.setFillAfter(true);
        fakeBackground.startAnimation(set);
    }

    /**
     * Example: alpha 180 counts as scrolled, so the icons use scrolled variants at alpha
     * max(180,150)=180, the highlight at 180, and the gradation is hidden. Alpha 60 gives icons at
     * 150, the highlight at 255-60=195, and the gradation shown. Alpha 0 gives icons and highlight
     * at 255.
     */
    private void updateSegmentColors() {
        customActionBarLayout.setBackground(getCurrentSegment().background);

        int alpha = getCurrentSegment().getFragmentAlpha();
        alpha = Math.min(alpha, 0xFF);
        boolean scrolled = alpha > 100;

        customActionBarLayout.getBackground().setAlpha(alpha);

        for (Map.Entry<SegmentTab, MenuSegment> e : segmentMap.entrySet()) {
            SegmentTab tab = e.getKey();
            MenuSegment s = e.getValue();

            boolean selected = tab.equals(currentTab);
            s.iconView.setImageResource(s.iconByState.get(SegmentState.fromFlags(selected, scrolled)));

            // 0x96 is 150, the lowest icon alpha used when alpha is not 0.
            s.iconView.setImageAlpha(alpha == 0 ? 0xFF : Math.max(alpha, 0x96));
        }

        if (scrolled) {
            fakeBackground.setImageResource(R.drawable.service_home_segment_focus_bg_scrolled);
            if (alpha == 0) alpha = 0xFF;
            fakeBackground.setImageAlpha(alpha);

            gradationBg.setVisibility(View.INVISIBLE);
        } else {
            fakeBackground.setImageResource(R.drawable.service_home_segment_focus_bg_no_scrolled);
            if (alpha == 0) alpha = 0xFF;
            else alpha = 0xFF - alpha;
            fakeBackground.setImageAlpha(alpha);
            gradationBg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void B0(Bundle savedInstanceState) {
        super.B0(savedInstanceState);
        initSegments();
        bindAllSegmentClicks();
        getCurrentSegment().attachFragment();

        l0().findViewById(R.id.menu_recommend).addOnLayoutChangeListener(this::onMenuLayoutChanged);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; bindViews caches the action bar, highlight and
        // gradation views that updateSegmentColors needs.
        View v = inflater.inflate(R.layout.activity_home_new_update, container, false);
        bindViews(v);

        return v;
    }

    @Override
    public void onDataLoaded() {

        new Handler().post(this::showBackgroundPosition);
        getCurrentSegment().showSegment();
    }

    @Override
    public void onTabShown() {
        // Tab events are forwarded to the current content fragment, and failures are logged
        // instead of thrown.
        try {
            getCurrentFragment().onTabShown();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onTabSelected() {
        try {
            getCurrentFragment().onTabSelected();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onTabUnselected() {
        try {
            getCurrentFragment().onTabUnselected();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onScrolled() {
        // Repaints using the fragment's new alpha, which moves icons and highlight between the
        // scrolled and not-scrolled looks.
        updateSegmentColors();
    }

    @Override
    public void onLoadFailed() {
        // Same as onDataLoaded, except the gradation parent is not revealed.
        new Handler().post(this::resetBackgroundPosition);
        getCurrentSegment().showSegment();
    }
}
