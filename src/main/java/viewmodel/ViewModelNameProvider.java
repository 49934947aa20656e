package viewmodel;

import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class ViewModelNameProvider implements ClassNameResolver {
  /**
   * Takes no inputs and always yields the same constant name.
   */
  public static String provideViewModelName() {
    return ProviderWrapper
      .wrap(ProductUseTicketViewModelName.viewModelName());
  }
}
