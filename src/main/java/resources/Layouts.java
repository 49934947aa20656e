package resources;

/**
 * Layout ids that the view-binding classes in package binding inflate. Each field equals its value
 * in com.telnelor.fr.R.
 */
public final class Layouts {

    public static final int anchorOverlay = com.telnelor.fr.R.layout.balloon_layout_overlay;
    public static final int productView = com.telnelor.fr.R.layout.product_view;

    private Layouts() {
    }
}
