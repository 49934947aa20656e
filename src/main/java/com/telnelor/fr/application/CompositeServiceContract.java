package com.telnelor.fr.application;

import components.ServiceContract;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;

import inject.InjectorEntryPoint;

/**
 * Gathers the service contract with Hilt's activity builder and retained lifecycle entry points on
 * one component type.
 */
public abstract class CompositeServiceContract implements ServiceContract,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        ActivityRetainedComponentManager.ActivityRetainedLifecycleEntryPoint,
        InjectorEntryPoint {
}
