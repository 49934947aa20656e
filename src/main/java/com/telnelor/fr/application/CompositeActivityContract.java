/*
 * Merges fragment injector interfaces for guest sign-in, ranking, settings, walkthrough, home,
 * bookshelf, results, slots and the bottom sheets with Hilt's FragmentComponent and the fragment
 * ViewModel-factory entry point. It declares no members of its own.
 * Hilt_AccountGuestSignInFragment casts its component to GuestSignInFragmentListener, one of these
 * interfaces, to inject itself.
 */
package com.telnelor.fr.application;

import app.account.keys.GuestSignInFragmentListener;
import ranking.RankingComponent;
import ranking.RankingSearchListComponent;
import injection.MainBookshelfNewFragmentInjector;
import app.talsaria.ui.RecommendBottomSheetInjector;

import dagger.hilt.android.components.FragmentComponent;

import com.telnelor.fr.main.cymetor.CymeTorBottomSheetInjector;
import slot.SlotFragmentComponent;

import dagger.hilt.internal.GeneratedComponent;

import bj.MainHomeFragmentListener;

import result.ResultListener;

import setting.SettingListener;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import walkthrough.WalkthroughListener;

public abstract class CompositeActivityContract implements GuestSignInFragmentListener,
        CymeTorBottomSheetInjector,
        SlotFragmentComponent,
        MainHomeFragmentListener,
        ResultListener,
        RankingComponent,
        RankingSearchListComponent,
        RecommendBottomSheetInjector,
        SettingListener,
        WalkthroughListener,
        MainBookshelfNewFragmentInjector,
        FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        GeneratedComponent {
}
