package com.telnelor.fr.main.cymetor;

/**
 * Injector of CymeTorBottomSheet; the fragment component (CompositeActivityContract) implements it.
 */
public interface CymeTorBottomSheetInjector {
    void injectCymeTorBottomSheet(CymeTorBottomSheet fragment);
}
