/*
 * Supplies the ticket use view model's fully qualified class name, rejecting null through the
 * provides check.
 */
package viewmodel;

import dagger.internal.Preconditions;

public final class ViewModelNameProvider {
  public static String provideViewModelName() {
    return Preconditions.checkNotNullFromProvides(ProductUseTicketViewModelName.viewModelName());
  }
}
