package com.telnelor.fr.application;

import components.ViewContract;

import inject.InjectorEntryPoint;

import viewmodel.HiltViewModelFactory;

/**
 * Pairs the view contract with the ViewModel factories entry point.
 */
public abstract class CompositeViewContract implements ViewContract,
        HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        InjectorEntryPoint {
}
