// Stand-in for the TagCloudLinkView tag-cloud widget library, which is not served here. Only what
// com.telnelor.fr.view.SimpleTagCloudLinkView uses: a RelativeLayout base inflated from XML with
// the tag-list members the subclass overrides; the subclass keeps its own tags and lays them out.
package tagcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class TagCloudLinkView extends RelativeLayout {

    public TagCloudLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rebuilds the tag views; the base has no tags of its own. */
    public void layoutTags() {
    }

    /** Removes the tag at position and lays the tags out again. */
    public void removeTag(int position) {
    }

    /** The tags shown; the base has none. */
    public List<?> getTags() {
        return new ArrayList<Object>();
    }
}
