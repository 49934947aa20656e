/*
 * Merges Hilt's ViewModelComponent with the entry point that HiltViewModelFactory uses to obtain
 * ViewModel factories.
 */
package com.telnelor.fr.application;

import dagger.hilt.android.components.ViewModelComponent;

import dagger.hilt.internal.GeneratedComponent;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

public abstract class CompositeViewContract implements ViewModelComponent,
        HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        GeneratedComponent {
}
