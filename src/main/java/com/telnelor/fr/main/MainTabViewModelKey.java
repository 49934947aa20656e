/*
 * Supplies the fully qualified main tab view-model class name as a string.
 */
package com.telnelor.fr.main;

public final class MainTabViewModelKey {
    public static String viewModelClassName(){
        return "com.telnelor.fr.main.MainTabViewModel";
    }
}
