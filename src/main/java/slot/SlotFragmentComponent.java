package slot;

import com.telnelor.fr.main.common.slot.fragment.SlotFragment;

/**
 * Injector of SlotFragment; the fragment component (CompositeActivityContract) implements it.
 */
public interface SlotFragmentComponent {
    void injectSlotFragment(SlotFragment fragment);
}
