/*
 * Supplies pages to a ViewPager from a list of PageItems: image pages with download data, end
 * pages with null data. instantiateItem returns the cached view for a position if there is one,
 * else builds it, stores it in views at that position and adds it to the container; destroyItem
 * frees an image page's bitmap, pools the page in recycledViews, clears its slot and removes it.
 * createImagePageView takes pooled pages before inflating new ones, and the Listener binds the
 * image or builds the end view. Because getItemPosition always answers POSITION_NONE, each add or
 * prepend with notifyDataSetChanged makes the pager drop and rebuild its current pages.
 */
package pageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import bl.AppLog;
import app.res.IdIds;
import app.res.ResourceIds;
import app.welmevan.EpisodeEndView;

import com.telnelor.fr.viewer.imageviewer.view.ImageViewerImageViewTouch;
import com.telnelor.fr.vo.product.ProductEpisodePageDownloadData;

import java.util.ArrayList;
import java.util.Stack;

import viewermodel.ItemType;
import viewermodel.PageItem;

public class ViewerPagerAdapter extends PagerAdapter {
	/**
	 * Prefix put before every log message from this class.
	 */
	private final static String TAG = "d";

	// interface
	public interface Listener {
		View createEndView();
		void bindImage(ImageViewerImageViewTouch zenterexImageView, ProgressBar progressBar, int position,
				ProductEpisodePageDownloadData pageData);
	}

	private ArrayList<PageItem> items = new ArrayList<>();
	/**
	 * Views indexed by page position, null where a page was never built or has been destroyed;
	 * grown by instantiateItem and cleared slot by slot in destroyItem.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	/**
	 * Image pages whose bitmaps were recycled, kept for reuse; the most recently pushed page is
	 * popped first.
	 */
	private Stack<View> recycledViews = new Stack<View>();
	private LayoutInflater inflater;
	private Listener listener;

	private View createPageView(int position) {
		switch (items.get(position).getType()) {
			case IMAGE:
				return createImagePageView(position);
			case END_INFO:
				return createEndPageView();
		}

		// Only for item types other than IMAGE and END_INFO.
		return null;
	}

	/**
	 * Bitmap.recycle frees the pixel memory, after which the bitmap cannot be drawn; drawables
	 * that are not BitmapDrawables and a null view are left alone.
	 */
	private void recycleBitmap(ImageViewerImageViewTouch view) {
		if (view != null) {
			Drawable d = view.getDrawable();
			if (d instanceof BitmapDrawable) {
				Bitmap b = ((BitmapDrawable) d).getBitmap();
				b.recycle();
			}
		}
	}

	private View createImagePageView(int position) {
		View view;

		if(recycledViews.empty()) {
			// Inflating with a null root attaches nothing and drops the layout's root layout
			// params; the page is added to the container later in instantiateItem.
			view = inflater.inflate(IdIds.viewerPageItem, null);
		}
		else {
			// A pooled page still holds the image view whose bitmap was recycled; bindImage below
			// gives it this position's data.
			view = recycledViews.pop();
		}

		ImageViewerImageViewTouch imageView = (ImageViewerImageViewTouch) view.findViewById(ResourceIds.resourceIdLowerK4);
		ProgressBar progressBar = (ProgressBar) view.findViewById(ResourceIds.resourceIdLowerG8);

		listener.bindImage(imageView, progressBar,
				position, items.get(position).getData());
		return view;
	}

	/**
	 * Built fresh from the Listener on every call and never pooled; an EpisodeEndView is rendered
	 * before it is returned.
	 */
	private View createEndPageView() {
		View view = listener.createEndView();
		if (view instanceof EpisodeEndView) {
			((EpisodeEndView)view).render();
		}
		return view;
	}

	public ViewerPagerAdapter(Context context, Listener listener) {
		inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// Only pages holding an ImageViewerImageViewTouch under this id are recycled and pooled,
		// so end pages are just removed; the bitmap is freed before the page joins the pool.
		View image = view.findViewById(ResourceIds.resourceIdLowerK4);
		if (image instanceof ImageViewerImageViewTouch) {
			recycleBitmap((ImageViewerImageViewTouch) image);
			recycledViews.push(view);
		}

		AppLog.verbose(TAG + " Removing item #" + position + ": view=" + object);
		// instantiateItem grows views so that each position it fills has a slot.
		views.set(position, null);

		container.removeView(view);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the ViewPager that no page keeps its position, so after
		// notifyDataSetChanged every current page is destroyed and rebuilt.
		return POSITION_NONE;
	}

	public View getInstantiatedView(int position) {
		// The size check turns an out-of-range position into null instead of an exception; a slot
		// inside the range may still be null.
		if (views.size() > position) {
			View view = views.get(position);
			AppLog.verbose(TAG + " getInstantiatedView: "
					+ view + " mViews.size():" + views.size() + " position:"
					+ position);
			return view;
		}
		return null;
	}

	public ProductEpisodePageDownloadData getPageData(int position) {
		// Returns null for END_INFO items, whose data is null, and for positions at or past the
		// end; the position must not be negative.
		if(items != null && items.size() > position) {
			return items.get(position).getData();
		}
		return null;
	}

	public boolean hasLoadedImage(int position) {
		boolean result = false;
		if(items != null && items.size() > position) {
			ProductEpisodePageDownloadData data = items.get(position).getData();
			// True only when the page has data that isLoaded() reports as not loaded and a page
			// index above 0; a loaded page, index 0 or an END_INFO item gives false.
			if(data != null && !data.isLoaded() && data.getPageIndex() > 0) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getInstantiatedView(position);
		// A cached view is returned without being added to the container again.
		if (view != null) {
			return view;
		}

		view = createPageView(position);

		AppLog.verbose(TAG + " Adding item #" + position + ": "
				+ "view=" + view);

		// Pads with nulls up to the position: asking for position 5 while views holds 2 entries
		// adds four nulls, making room for index 5.
		while (views.size() <= position) {
			views.add(null);
		}

		views.set(position, view);

		// Index 0 puts the new page first among the container's children.
		container.addView(view, 0);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are their own key objects, so the view and the object must be the same instance.
		return object == view;
	}

	/**
	 * Drops the views kept for reuse; their bitmaps were already recycled in destroyItem.
	 */
	public void recycleLoadedPages() {
		recycledViews.clear();
	}

	public void addImage(ProductEpisodePageDownloadData data) {
		items.add(new PageItem(ItemType.IMAGE, data));
		notifyDataSetChanged();
	}

	public void prependImage(ProductEpisodePageDownloadData data) {
		// Inserting at 0 shifts every item's position by one; notifyDataSetChanged with
		// POSITION_NONE then rebuilds the pages.
		items.add(0, new PageItem(ItemType.IMAGE, data));
		notifyDataSetChanged();
	}

	public void addEndInfo() {
		items.add(new PageItem(ItemType.END_INFO, null));
		notifyDataSetChanged();
	}

	public void prependEndInfo() {
		items.add(0, new PageItem(ItemType.END_INFO, null));
		notifyDataSetChanged();
	}
}
