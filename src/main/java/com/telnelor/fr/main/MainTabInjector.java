/*
 * Declares one method that takes the main tab activity for injection.
 */
package com.telnelor.fr.main;

public interface MainTabInjector {
    void inject(MainTabActivity mainTabActivity);
}
