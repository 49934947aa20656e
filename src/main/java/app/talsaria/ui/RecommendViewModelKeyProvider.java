package app.talsaria.ui;

import keys.ClassNameResolver;
import providers.ProviderWrapper;

/**
 * Provides the lookup key for the recommend sheet view model.
 */
public final class RecommendViewModelKeyProvider implements ClassNameResolver {

    /**
     * The key is the view model class name passed through ProviderWrapper.wrap.
     */
    public static String getKey() {
        return ProviderWrapper
        .wrap(RecommendViewModelName.getClassName());
    }
}
