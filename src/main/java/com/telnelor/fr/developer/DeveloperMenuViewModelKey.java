/*
 * Supplies the fully qualified developer menu view-model class name as a string.
 */
package com.telnelor.fr.developer;

public final class DeveloperMenuViewModelKey {
    public static String viewModelClassName(){
        return "com.telnelor.fr.developer.DeveloperMenuViewModel";
    }
}
