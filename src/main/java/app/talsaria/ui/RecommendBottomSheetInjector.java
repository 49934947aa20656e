package app.talsaria.ui;

import com.telnelor.fr.talsaria.ui.RecommendBottomSheet;

/**
 * An injector for {@link RecommendBottomSheet}.
 */
public interface RecommendBottomSheetInjector {
  /**
   * Called once per fragment from BaseBindingFragment.injectIfNecessary, with the fragment itself.
   */
  void injectRecommendBottomSheet(RecommendBottomSheet fragment);
}
