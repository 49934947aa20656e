package com.telnelor.fr.main;

import zm.b_2;

public final class MainTabViewModelKeyProvider implements ho.a_2 {
    /**
     * The key is this class name passed through b_2.c, so it follows MainTabViewModelKey.
     */
    public static String viewModelKey(){
        return b_2.c(MainTabViewModelKey.viewModelClassName());
    }
}
