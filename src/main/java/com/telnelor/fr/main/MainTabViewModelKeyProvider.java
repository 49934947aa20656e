package com.telnelor.fr.main;

import dagger.internal.Preconditions;

public final class MainTabViewModelKeyProvider {
    /**
     * The key is this class name passed through Preconditions.checkNotNullFromProvides, so it follows MainTabViewModelKey.
     */
    public static String viewModelKey(){
        return Preconditions.checkNotNullFromProvides(MainTabViewModelKey.viewModelClassName());
    }
}
