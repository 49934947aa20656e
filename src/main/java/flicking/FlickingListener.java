package flicking;

/**
 * Told when the reader flicks past the first page (previous episode) or the last page (next
 * episode) of the viewer.
 */
public interface FlickingListener {
	void onFlickPrevious();

	void onFlickNext();
}
