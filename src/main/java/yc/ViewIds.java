/*
 * Static int constants copied from the app's R class so other code can refer to these view ids by
 * field name; the private constructor prevents instances.
 */
package yc;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class ViewIds {

    public static final int bodyScroll = com.telnelor.fr.R.id.bodyScroll;
    public static final int button = com.telnelor.fr.R.id.button;
    public static final int collapseButton = com.telnelor.fr.R.id.collapseButton;
    /**
     * The field is named imageView but points at the resource image_view.
     */
    public static final int imageView = com.telnelor.fr.R.id.image_view;
    public static final int messageBody = com.telnelor.fr.R.id.messageBody;
    public static final int messageTitle = com.telnelor.fr.R.id.messageTitle;
    public static final int modalContentRoot = com.telnelor.fr.R.id.modalContentRoot;
    public static final int modalRoot = com.telnelor.fr.R.id.modalRoot;

    private ViewIds() {
    }
}
