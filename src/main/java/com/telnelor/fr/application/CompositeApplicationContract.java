package com.telnelor.fr.application;

import com.telnelor.fr.base.ActivityInjector;
import com.telnelor.fr.developer.DeveloperMenuInjector;
import com.telnelor.fr.main.MainTabInjector;
import com.telnelor.fr.splash.SplashActivityInjector;

import components.ApplicationContract;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import inject.InjectorEntryPoint;

import viewmodel.HiltViewModelFactories;

/**
 * One component of this type can be cast to any listed injector or entry point, as
 * generatedComponent results are cast at injection sites.
 */
public abstract class CompositeApplicationContract implements ActivityInjector,
        DeveloperMenuInjector,
        MainTabInjector,
        SplashActivityInjector,
        ApplicationContract,
        HiltViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        InjectorEntryPoint {
}
