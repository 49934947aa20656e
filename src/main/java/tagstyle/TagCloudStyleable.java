package tagstyle;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class TagCloudStyleable {

    public static final int[] SimpleTagCloudLinkView = com.telnelor.fr.R.styleable.SimpleTagCloudLinkView;

    private TagCloudStyleable() {
    }
}
