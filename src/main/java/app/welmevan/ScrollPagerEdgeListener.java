package app.welmevan;

/**
 * Told when the reader scrolls past the first (start) or last (end) page of a pager or list.
 */
public interface ScrollPagerEdgeListener {
	void onScrollToStartingEdge();

	void onScrollToEndingEdge();
}
