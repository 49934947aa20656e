/*
 * Declares one method that takes the developer menu activity for injection.
 */
package com.telnelor.fr.developer;

public interface DeveloperMenuInjector {
    void inject(DeveloperMenuActivity developerMenuActivity);
}
