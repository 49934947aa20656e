/*
 * Merges application injection and Hilt's activity-retained builder entry point into one
 * member-less component type.
 */
package com.telnelor.fr.application;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;

import dagger.hilt.internal.GeneratedComponent;

public abstract class ApplicationInjectorBase implements AppGlobalApplicationInjector,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        GeneratedComponent {
}
