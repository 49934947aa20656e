/*
 * Gives the application component one call that injects an AppGlobalApplication.
 */
package com.telnelor.fr.application;

public interface AppGlobalApplicationInjector {
  void injectApplication(AppGlobalApplication app);
}
