/*
 * Feeds a ListView from a list of PageItems, each either an IMAGE item carrying page download data
 * or an END_INFO item carrying null. addImage and addEndInfo append and notify the list, whose
 * getView calls send image rows to bindImageView and the end row to refreshEndView. Image rows are
 * inflated once, tagged with a ViewHolder and reused, while the Listener loads the image into the
 * holder's views. The end row is one cached view, rebuilt through the Listener only when none
 * exists or the orientation has changed since the last refresh. The Context must be an Activity,
 * since rows are inflated through it.
 */
package pageview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.res.IdIds;
import app.res.ResourceIds;
import app.welmevan.EpisodeEndView;
import app.welmevan.PagedListView;

import com.telnelor.fr.view.ResizableCustomImageView;
import com.telnelor.fr.vo.product.ProductEpisodePageDownloadData;

import java.util.ArrayList;

import viewermodel.ItemType;
import viewer.Orientation;
import viewermodel.PageItem;

public class PageListAdapter extends BaseAdapter {

	// interface
	public interface Listener {
		View createEndView();
		void bindImage(ProductEpisodePageDownloadData pageData, ImageView imageView,
				ProgressBar progressBar);
	}

	public static class ViewHolder {
		public ResizableCustomImageView imageView;
		public ProgressBar progressBar;
	}

	/**
	 * One view type per ItemType constant; getItemViewType returns 0 for IMAGE and 1 for END_INFO,
	 * and each returned type must be below this count.
	 */
	private static final int viewTypeCount = ItemType.values().length;

	/**
	 * The single end view shared by every END_INFO row; lastOrientation starts at 0, but the first
	 * refresh still builds the view because endView is null.
	 */
	private View endView;
	private int lastOrientation;

	private ArrayList<PageItem> items = new ArrayList<>();

	private Context context;
	private Listener listener;

	public PageListAdapter(Context context, Listener listener) {
		this.context = context;
		this.listener = listener;
	}

	private View bindImageView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view = convertView;

		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder stored in the tag for later reuse.
		if (view == null) {
			viewHolder = new ViewHolder();

			// Throws ClassCastException unless the Context is an Activity; passing the parent with
			// attachToRoot false takes layout params from the list without adding the row, which
			// the list does itself.
			view = ((Activity) context).getLayoutInflater()
					.inflate(IdIds.viewerListItem, parent,false);
			viewHolder.imageView = (ResizableCustomImageView) view.findViewById(ResourceIds.resourceIdUpperJ2);
			viewHolder.progressBar = (ProgressBar) view.findViewById(ResourceIds.resourceIdLowerF8);
			view.setTag(viewHolder);
		} else {
			// The list only hands back rows of the same view type, so a recycled image row carries
			// a ViewHolder; clearing the drawable keeps the previous page from showing until
			// bindImage sets the new one.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.imageView.setImageDrawable(null);
		}

		listener.bindImage(items.get(position).getData(), viewHolder.imageView, viewHolder.progressBar);

		return view;
	}

	public void addImage(ProductEpisodePageDownloadData data) {
		items.add(new PageItem(ItemType.IMAGE, data));
		notifyDataSetChanged();
	}

	public void addEndInfo() {
		// END_INFO items carry no data; refreshing here prepares the end view before the list
		// first asks for it.
		items.add(new PageItem(ItemType.END_INFO, null));
		refreshEndView();
		notifyDataSetChanged();
	}

	/**
	 * Example: with an end view built in portrait and the device still in portrait, the view is
	 * re-rendered or, for a PagedListView, set vertical; after rotating to landscape the
	 * orientations differ and the Listener builds a new view. Every call records the current
	 * orientation.
	 */
	public View refreshEndView() {
		int previousOrientation = lastOrientation;
		lastOrientation = context.getResources().getConfiguration().orientation;

		if (endView != null && previousOrientation == lastOrientation) {
			if (endView instanceof EpisodeEndView) {
				((EpisodeEndView)endView).render();
			} else if (endView instanceof PagedListView) {
				((PagedListView)endView).setOrientation(Orientation.VERTICAL);
			}

		} else {
			endView = listener.createEndView();
		}

		return endView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when items shift.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		switch (items.get(position).getType()) {
			case IMAGE:
				return 0;
			case END_INFO:
				return 1;
		}

		// Reached only for a type other than IMAGE or END_INFO; -1 equals
		// Adapter.IGNORE_ITEM_VIEW_TYPE, so such a view is not recycled.
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		switch (items.get(position).getType()) {
			case IMAGE:
				return bindImageView(position, convertView, parent);
			case END_INFO:
				// Returns the same cached view each time and ignores convertView.
				return refreshEndView();
		}
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

}
