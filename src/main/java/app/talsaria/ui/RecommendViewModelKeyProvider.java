package app.talsaria.ui;

import dagger.internal.Preconditions;

/**
 * Provides the lookup key for the recommend sheet view model.
 */
public final class RecommendViewModelKeyProvider {

    /**
     * The key is the view model class name passed through Preconditions.checkNotNullFromProvides.
     */
    public static String getKey() {
        return Preconditions.checkNotNullFromProvides(RecommendViewModelName.getClassName());
    }
}
