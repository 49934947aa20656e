package viewmodel;

/**
 * Holds the fully qualified class name of the ticket use request view model.
 */
public final class ProductUseTicketViewModelName {
  /**
   * This is a fully qualified name, so it must change whenever that class is moved or renamed.
   */
  public static String viewModelName() {
    return "com.telnelor.fr.product.fragment.ProductUseTicketExecuteRequestViewModel";
  }
}
