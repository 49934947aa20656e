package app.account.keys;


import dagger.internal.Preconditions;

/**
 * Returns the email register view model key's name as transformed by Preconditions.checkNotNullFromProvides.
 */
public final class AccountEmailRegisterViewModelResolver {

    public static String getName() {
        return Preconditions.checkNotNullFromProvides(AccountEmailRegisterViewModelKey.getName());
    }
}
