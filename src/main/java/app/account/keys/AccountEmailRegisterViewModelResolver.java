package app.account.keys;

import inject.ClassNameResolver;

import provider.ProviderWrapper;

/**
 * Returns the email register view model key's name as transformed by ProviderWrapper.wrap.
 */
public final class AccountEmailRegisterViewModelResolver implements ClassNameResolver {

    public static String getName() {
        return ProviderWrapper.wrap(AccountEmailRegisterViewModelKey.getName());
    }
}
