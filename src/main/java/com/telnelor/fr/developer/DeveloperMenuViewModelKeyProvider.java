package com.telnelor.fr.developer;

import ho.a_2;

import zm.b_2;

public final class DeveloperMenuViewModelKeyProvider implements a_2 {
    /**
     * The key is this class name passed through b_2.c, so it follows DeveloperMenuViewModelKey.
     */
    public static String viewModelKey(){
        return b_2.c(DeveloperMenuViewModelKey.viewModelClassName());
    }
}
