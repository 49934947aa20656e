/*
 * Lays out a list of Tag objects as a wrapped cloud of clickable text chips, one RelativeLayout
 * per row, each row under the one before. layoutTags rebuilds every child view from the tags list.
 * It styles each chip from the tag's style map, measures it, and starts a new row when the chip
 * would overflow the container width. It stops at the row limit or, if enabled, the container
 * height. The first layout waits until the view has been laid out once, each size change posts a
 * new layout, and a click reports the tag and its index to the OnTagSelectListener.
 */
package com.telnelor.fr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnelor.fr.R;
import bl.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.telnelor.fr.data.entities.product.Tag;
import tagcloud.TagCloudLinkView;
import tagstyle.TagCloudStyleable;

public class SimpleTagCloudLinkView extends TagCloudLinkView {
    /**
     * Keys of a Tag's style map; layoutTags reads the three colour keys and FONT_STYLE_BOLD.
     */
    public enum TagStyleKey {
        URI, SOLID_COLOR, STROKE_COLOR, FONT_COLOR, FONT_STYLE_BOLD
    }
    public interface OnTagSelectListener {
        void onTagSelected(Tag tag, int position);
    }

    private int tagLayoutRes;
    private int tagHorizontalSpacing;
    private int tagVerticalSpacing;
    private int maxRows;
    private int tagAlignRule;

    private LayoutInflater inflater;
    private ArrayList<Tag> tags = new ArrayList<>();

    /**
     * Set in onSizeChanged and 0 until the first size is known.
     */
    private int containerWidth;
    private int containerHeight;
    /**
     * Lets only one of the global layout listener and the posted runnable do the first layout;
     * until then layoutTags does nothing.
     */
    private boolean laidOut = false;
    private boolean limitToHeight = false;
    private SimpleTagCloudLinkView.OnTagSelectListener onTagSelectListener;
    ViewTreeObserver treeObserver;

    public SimpleTagCloudLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        treeObserver = getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself makes this fire once; whichever of this listener and the posted
                // runnable below runs first does the initial layout.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if(!laidOut){
                    laidOut = true;
                    layoutTags();
                }
            }
        });

        // Attributes are read by index in TagCloudStyleable.SimpleTagCloudLinkView: 0 height
        // limit, 1 tag layout, 3 and 4 spacing in pixels, 5 centering, 6 row limit.
        final TypedArray a = context.obtainStyledAttributes(attrs, TagCloudStyleable.SimpleTagCloudLinkView, defStyle, defStyle);

        tagLayoutRes = a.getResourceId(1, R.layout.tag);
        tagHorizontalSpacing = a.getDimensionPixelSize(3, 10);
        tagVerticalSpacing = a.getDimensionPixelSize(4, 10);
        final boolean tagsAlignCenter = a.getBoolean(5, false);
        tagAlignRule = tagsAlignCenter ? RelativeLayout.CENTER_HORIZONTAL : RelativeLayout.ALIGN_PARENT_LEFT;
        maxRows = a.getInt(6, 10);
        limitToHeight = a.getBoolean(0, false);

        a.recycle();
        post(new Runnable(){
            @Override
            public void run() {
                if(!laidOut){
                    laidOut = true;
                    layoutTags();
                }
            }
        });
    }

    @Override
    public void layoutTags(){
        if(!laidOut){
            return;
        }
        // Every call rebuilds from scratch, so it can be repeated after any change to the tags or
        // the size.
        removeAllViews();
        float totalWidth = getPaddingLeft() + getPaddingRight();
        float totalHeight = getPaddingTop() + getPaddingBottom();
        int tagId = 1;
        int tagPos = 0;
        int tagRowId = 0;
        int tagRow = 0;
        RelativeLayout tagRowLayout = null;
        for (final Tag tag : tags) {
            // Each tag layout must contain a TextView with id tag_txt; that view is the one
            // styled, measured and made clickable.
            View tagLayout = inflater.inflate(tagLayoutRes, null);
            tagLayout.setId(tagId);
            TextView entryTxt = (TextView)tagLayout.findViewById(R.id.tag_txt);
            Map<TagStyleKey,Object> styles = tag.getStyles();
            if(styles != null) {
                try {
                    // mutate() gives this chip its own drawable state, so colours set here do not
                    // spread to other chips sharing the background. A background that is not a
                    // GradientDrawable, or a bad colour string, is logged and skips the rest of
                    // the styling, but the tag is still shown.
                    GradientDrawable gradientDrawable = (GradientDrawable)(entryTxt.getBackground().mutate());
                    if(styles.get(TagStyleKey.SOLID_COLOR) != null) {
                        gradientDrawable.setColor(Color.parseColor((String) styles.get(TagStyleKey.SOLID_COLOR)));
                    }
                    if(styles.get(TagStyleKey.STROKE_COLOR) != null) {
                        gradientDrawable.setStroke(1, Color.parseColor((String) styles.get(TagStyleKey.STROKE_COLOR)));
                    }
                    if (styles.get(TagStyleKey.FONT_COLOR) != null) {
                        entryTxt.setTextColor(Color.parseColor((String) styles.get(TagStyleKey.FONT_COLOR)));
                    }
                    // Bold when the value's text reads "true" in any case; any other value, or
                    // none, resets the chip to normal.
                    if (styles.get(TagStyleKey.FONT_STYLE_BOLD) != null
                            && "TRUE".equals(styles.get(TagStyleKey.FONT_STYLE_BOLD).toString().toUpperCase())) {
                        entryTxt.setTypeface(null, Typeface.BOLD);
                    } else {
                        entryTxt.setTypeface(null, Typeface.NORMAL);
                    }
                } catch (Exception e){
                    AppLog.logError(e);
                }
            }
            entryTxt.setText(tag.getText());
            // A measure spec of 0 is UNSPECIFIED, so this gives the text's natural size, which
            // drives the wrap and height checks.
            entryTxt.measure(0, 0);
            final int tagWidth = entryTxt.getMeasuredWidth();
            final int tagHeight = entryTxt.getMeasuredHeight();
            // Copied into a final so each click listener keeps the index this tag had at layout
            // time.
            final int tagPosition = tagPos;
            entryTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onTagSelectListener != null) {
                        onTagSelectListener.onTagSelected(tag, tagPosition);
                    }
                }
            });

            // Only the first tag opens row 10000 here. Its height is counted, and with
            // limitToHeight nothing is shown if even one row exceeds a known container height.
            if(tagRowLayout == null){
                totalHeight += tagHeight;
                if(limitToHeight) {
                    if (containerHeight > 0 && totalHeight > containerHeight) {
                        break;
                    }
                }
                tagRowLayout = new RelativeLayout(getContext());
                tagRowId = 10000;
                tagRowLayout.setId(tagRowId);
                RelativeLayout.LayoutParams tagRowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tagRowLayoutParams.setMargins(0, 0, 0, 0);
                tagRowLayoutParams.addRule(tagAlignRule);
                addView(tagRowLayout, tagRowLayoutParams);
                tagRow = 1;
            }

            // Wraps when the tag plus its spacing would pass the width. With width 300, padding
            // 20, tags 100 wide and spacing 10, totals go 120, then 230, then 230 + 100 + 10 = 340
            // exceeds 300, so the third tag opens row two.
            if(containerWidth < totalWidth + tagWidth + (tagId > 1 ? tagHorizontalSpacing : 0)){
                totalHeight += tagHeight + tagVerticalSpacing;
                if(limitToHeight && totalHeight > containerHeight) {
                    break;
                }
                // tagRow counts rows including this new one; passing maxRows drops this tag and
                // every later one.
                tagRow = tagRow + 1;
                if(tagRow > maxRows) {
                    break;
                }
                totalWidth = getPaddingLeft() + getPaddingRight();
                // first entry of the new row
                tagLayout.setId(1);
                // Chip ids restart at 1 in each row; RelativeLayout resolves rule ids among its
                // own children, so the same ids can appear in different rows.
                tagId = 1;
                RelativeLayout.LayoutParams tagRowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tagRowLayoutParams.setMargins(0, tagVerticalSpacing, 0, 0);
                tagRowLayoutParams.addRule(tagAlignRule);
                // Row ids count up from 10000, and each new row is placed below the previous one.
                tagRowLayoutParams.addRule(RelativeLayout.BELOW, tagRowId);
                tagRowLayout = new RelativeLayout(getContext());
                tagRowId++;
                tagRowLayout.setId(tagRowId);
                addView(tagRowLayout, tagRowLayoutParams);
            }

            RelativeLayout.LayoutParams tagEntryLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tagEntryLayoutParams.setMargins(0, 0, 0, 0);
            // Chains each chip to the right of the one before it in the row; the first chip's
            // anchor id is 0, which sets no anchor.
            tagEntryLayoutParams.addRule(RelativeLayout.RIGHT_OF, tagId - 1);
            if (tagId > 1) {
                totalWidth += tagHorizontalSpacing;
                tagEntryLayoutParams.leftMargin = tagHorizontalSpacing;
            }
            totalWidth += tagWidth;

            tagRowLayout.addView(tagLayout, tagEntryLayoutParams);
            ++tagId;
            ++tagPos;
        }

        // Shrinks the view to the height actually used, and only when it is currently taller; it
        // never grows here.
        if(limitToHeight) {
            if (getHeight() > totalHeight) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = (int) totalHeight;
                setLayoutParams(params);
            }
        }
    }

    @Override
    public void removeTag(int position){
        // Removal relayouts at once, unlike addTag and clearTags, whose changes show only at the
        // next layoutTags call.
        tags.remove(position);
        layoutTags();
    }

    @Override
    public List<Tag> getTags() {
        // Returns the live list, so changes made through it also need a layoutTags call before
        // they show.
        return tags;
    }

    public void addTag(Tag tag){
        tags.add(tag);
    }

    public void clearTags(){
        tags.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The layout is posted rather than run here, so it happens after the current layout pass.
        containerWidth = w;
        containerHeight = h;
        post(new Runnable() {
            public void run() {
                layoutTags();
            }
        });
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        onTagSelectListener = listener;
    }
}
