package viewermodel;

import com.telnelor.fr.vo.product.ProductEpisodePageDownloadData;

/**
 * One page of the viewer: an image page with its download data, or the end-info page (data null).
 */
public class PageItem {
	private final ItemType type;
	private final ProductEpisodePageDownloadData data;

	public PageItem(ItemType type, ProductEpisodePageDownloadData data) {
		this.type = type;
		this.data = data;
	}

	public ItemType getType() {
		return type;
	}

	public ProductEpisodePageDownloadData getData() {
		return data;
	}
}
