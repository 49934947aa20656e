package app.account.keys;

import inject.ClassNameResolver;

import provider.ProviderWrapper;

/**
 * Returns the guest sign-in view model key's name as transformed by ProviderWrapper.wrap.
 */
public final class AccountGuestSignInViewModelResolver implements ClassNameResolver {

    public static String getName() {
        return ProviderWrapper.wrap(AccountGuestSignInViewModelKey.getName());
    }
}
