package app.account.keys;

import inject.ClassNameResolver;

import provider.ProviderWrapper;

/**
 * Returns the account activity view model key's name as transformed by ProviderWrapper.wrap.
 */
public final class AccountActivityViewModelResolver implements ClassNameResolver {

    public static String getName() {
        return ProviderWrapper.wrap(AccountActivityViewModelKey.getName());
    }
}
