package com.telnelor.fr.application;

import app.account.keys.GuestSignInFragmentListener;
import app.ranking.RankingFragmentListener;
import app.ranking.RankingTabListener;
import injection.MainBookshelfNewFragmentInjector;
import app.talsaria.ui.RecommendBottomSheetInjector;

import dagger.hilt.android.components.FragmentComponent;

import home.HomeFragmentListener;
import home.slot.HomeSlotListener;

import dagger.hilt.internal.GeneratedComponent;

import bj.MainHomeFragmentListener;

import reader.ViewerListener;

import result.ResultListener;

import setting.SettingListener;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import walkthrough.WalkthroughListener;

/**
 * Lists screen and fragment injectors, including GuestSignInFragmentListener, which the guest
 * sign-in fragment casts its component to. Dropping an interface makes such a cast fail at
 * runtime.
 */
public abstract class CompositeActivityContract implements GuestSignInFragmentListener,
        HomeFragmentListener,
        HomeSlotListener,
        MainHomeFragmentListener,
        ResultListener,
        RankingFragmentListener,
        RankingTabListener,
        ViewerListener,
        RecommendBottomSheetInjector,
        SettingListener,
        WalkthroughListener,
        MainBookshelfNewFragmentInjector,
        FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        GeneratedComponent {
}
