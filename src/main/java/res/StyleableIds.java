/*
 * Exposes the app's generated styleable entries as constants in this package. Each int array is
 * the attribute set for one custom view, and each int field that shares its prefix is a position
 * within that set.
 */
package res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class StyleableIds {

    /**
     * Assigning an array shares the generated array object rather than copying it, so a write
     * through either name changes both. The array is the set passed to obtainStyledAttributes, and
     * each prefixed int is an index into it and into the returned TypedArray.
     */
    public static final int[] AutoReSizeLinearLayout = com.telnelor.fr.R.styleable.AutoReSizeLinearLayout;
    /**
     * Use with the array above, for example calling getFloat(AutoReSizeLinearLayout_ratio,
     * fallback) on the TypedArray that array produced.
     */
    public static final int AutoReSizeLinearLayout_ratio = com.telnelor.fr.R.styleable.AutoReSizeLinearLayout_ratio;
    public static final int[] CustomCirclePageIndicator = com.telnelor.fr.R.styleable.CustomCirclePageIndicator;
    /**
     * Entries with the android_ prefix index framework attributes (android:background,
     * android:orientation) that are included in this view's set.
     */
    public static final int CustomCirclePageIndicator_android_background = com.telnelor.fr.R.styleable.CustomCirclePageIndicator_android_background;
    public static final int CustomCirclePageIndicator_android_orientation = com.telnelor.fr.R.styleable.CustomCirclePageIndicator_android_orientation;
    public static final int CustomCirclePageIndicator_centered = com.telnelor.fr.R.styleable.CustomCirclePageIndicator_centered;
    public static final int CustomCirclePageIndicator_fillColor = com.telnelor.fr.R.styleable.CustomCirclePageIndicator_fillColor;
    public static final int CustomCirclePageIndicator_pageColor = com.telnelor.fr.R.styleable.CustomCirclePageIndicator_pageColor;
    public static final int CustomCirclePageIndicator_radius = com.telnelor.fr.R.styleable.CustomCirclePageIndicator_radius;
    public static final int CustomCirclePageIndicator_snap = com.telnelor.fr.R.styleable.CustomCirclePageIndicator_snap;
    public static final int CustomCirclePageIndicator_strokeColor = com.telnelor.fr.R.styleable.CustomCirclePageIndicator_strokeColor;
    public static final int CustomCirclePageIndicator_strokeWidth = com.telnelor.fr.R.styleable.CustomCirclePageIndicator_strokeWidth;
    /**
     * A single-attribute set, so its one index is the only entry to read.
     */
    public static final int[] CustomSwipeRefreshLayout = com.telnelor.fr.R.styleable.CustomSwipeRefreshLayout;
    public static final int CustomSwipeRefreshLayout_appBarLayoutId = com.telnelor.fr.R.styleable.CustomSwipeRefreshLayout_appBarLayoutId;
    /**
     * The indexes that follow are valid only against a TypedArray obtained with this array.
     */
    public static final int[] ResizableCustomImageView = com.telnelor.fr.R.styleable.ResizableCustomImageView;
    public static final int ResizableCustomImageView_fallbackTile = com.telnelor.fr.R.styleable.ResizableCustomImageView_fallbackTile;
    public static final int ResizableCustomImageView_fixedAspectRatio = com.telnelor.fr.R.styleable.ResizableCustomImageView_fixedAspectRatio;
    public static final int ResizableCustomImageView_limitToParentHeight = com.telnelor.fr.R.styleable.ResizableCustomImageView_limitToParentHeight;
    public static final int ResizableCustomImageView_maxWidth = com.telnelor.fr.R.styleable.ResizableCustomImageView_maxWidth;
    public static final int ResizableCustomImageView_minHeight = com.telnelor.fr.R.styleable.ResizableCustomImageView_minHeight;
    public static final int ResizableCustomImageView_placeholderResId = com.telnelor.fr.R.styleable.ResizableCustomImageView_placeholderResId;
    public static final int ResizableCustomImageView_tileBackground = com.telnelor.fr.R.styleable.ResizableCustomImageView_tileBackground;

    /**
     * The private constructor prevents instances, since the class only holds static fields.
     */
    private StyleableIds() {
    }
}
