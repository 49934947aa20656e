package app.account.keys;


import dagger.internal.Preconditions;

/**
 * Returns the guest sign-in view model key's name as transformed by Preconditions.checkNotNullFromProvides.
 */
public final class AccountGuestSignInViewModelResolver {

    public static String getName() {
        return Preconditions.checkNotNullFromProvides(AccountGuestSignInViewModelKey.getName());
    }
}
