package slotkey;

/**
 * Key of SlotViewModel in the Hilt view model map: its class name.
 */
public final class SlotViewModelResolver {

    public static String getName() {
        return "com.telnelor.fr.main.common.slot.fragment.SlotViewModel";
    }
}
