package com.telnelor.fr.developer;


import dagger.internal.Preconditions;

public final class DeveloperMenuViewModelKeyProvider {
    /**
     * The key is this class name passed through Preconditions.checkNotNullFromProvides, so it follows DeveloperMenuViewModelKey.
     */
    public static String viewModelKey(){
        return Preconditions.checkNotNullFromProvides(DeveloperMenuViewModelKey.viewModelClassName());
    }
}
