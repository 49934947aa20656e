/*
 * Declares one method taking a BaseActivity, an injection hook for it.
 */
package com.telnelor.fr.base;

public interface ActivityInjector {
    void inject(BaseActivity baseActivity);
}
