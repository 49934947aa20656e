/*
 * Returns one fixed fully qualified class-name string on each call, with no state.
 */
package app.account.keys;

public final class AccountActivityViewModelKey {

    public static String getName() {
        return "com.telnelor.fr.account.AccountActivityViewModel";
    }
}
