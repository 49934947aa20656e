package com.telnelor.fr.application;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;

import inject.InjectorEntryPoint;

/**
 * Includes AppGlobalApplicationInjector, which HiltApplicationBase.onCreate casts its component
 * to.
 */
public abstract class ApplicationInjectorBase implements AppGlobalApplicationInjector,
        ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint,
        InjectorEntryPoint {
}
