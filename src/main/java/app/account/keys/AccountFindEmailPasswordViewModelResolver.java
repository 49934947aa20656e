package app.account.keys;


import dagger.internal.Preconditions;

/**
 * Returns the find email/password view model key's name as transformed by Preconditions.checkNotNullFromProvides.
 */
public final class AccountFindEmailPasswordViewModelResolver {

    public static String getName() {
        return Preconditions.checkNotNullFromProvides(AccountFindEmailPasswordViewModelKey.getName());
    }
}
