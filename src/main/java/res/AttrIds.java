package res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class AttrIds {

    public static final int customCirclePageIndicatorStyle = com.telnelor.fr.R.attr.customCirclePageIndicatorStyle;

    private AttrIds() {
    }
}
