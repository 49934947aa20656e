package app.account.keys;


import dagger.internal.Preconditions;

/**
 * Returns the account activity view model key's name as transformed by Preconditions.checkNotNullFromProvides.
 */
public final class AccountActivityViewModelResolver {

    public static String getName() {
        return Preconditions.checkNotNullFromProvides(AccountActivityViewModelKey.getName());
    }
}
