package app.account.keys;

import inject.ClassNameResolver;

import provider.ProviderWrapper;

/**
 * Returns the find email/password view model key's name as transformed by ProviderWrapper.wrap.
 */
public final class AccountFindEmailPasswordViewModelResolver implements ClassNameResolver {

    public static String getName() {
        return ProviderWrapper.wrap(AccountFindEmailPasswordViewModelKey.getName());
    }
}
