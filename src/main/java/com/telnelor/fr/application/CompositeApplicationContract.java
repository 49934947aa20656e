/*
 * Merges the splash, main tab, developer menu and base activity injectors with Hilt's
 * ActivityComponent, the activity ViewModel-factory entry point and the fragment component builder
 * entry point. An activity-level component of this type can inject activities and build fragment
 * components.
 */
package com.telnelor.fr.application;

import com.telnelor.fr.base.ActivityInjector;
import com.telnelor.fr.developer.DeveloperMenuInjector;
import com.telnelor.fr.main.MainTabInjector;
import com.telnelor.fr.splash.SplashActivityInjector;

import dagger.hilt.android.components.ActivityComponent;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponent;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class CompositeApplicationContract implements ActivityInjector,
        DeveloperMenuInjector,
        MainTabInjector,
        SplashActivityInjector,
        ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        GeneratedComponent {
}
