package app.download;

import java.util.ArrayList;

import com.telnelor.fr.vo.product.ProductEpisodePageDownloadData;

/**
 * Downloads episode page images into one directory (dir ends with "/"), one at a time on its own
 * DownloadManager queue. Each page is saved as dir + its encrypted file name. Failed pages are kept
 * until retryFailed() queues them again.
 */
public class ImageDownloader {

	public interface Listener {
		void onDownloadFailed(ProductEpisodePageDownloadData data);

		void onDownloadSucceeded(ProductEpisodePageDownloadData data);

		void onDownloadCanceled();
	}

	private final String dir;
	private final ArrayList<ProductEpisodePageDownloadData> failed = new ArrayList<>();
	private Listener listener;

	public ImageDownloader(String dir) {
		this.dir = dir;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** Queues the page ahead of the waiting ones; a page already waiting is moved to the front. */
	public void enqueueFirst(ProductEpisodePageDownloadData data) {
		DownloadManager.getInstance().enqueueFirstReplacing(this, data, createTask(data));
	}

	/** Queues the page behind the waiting ones; a page already queued is not queued twice. */
	public void enqueueLast(ProductEpisodePageDownloadData data) {
		FileDownloadTask task = createTask(data);
		DownloadManager.getInstance().enqueueOnce(this, data, task, task.getListener());
	}

	/** Queues every failed page again, in the order they failed. */
	public void retryFailed() {
		ArrayList<ProductEpisodePageDownloadData> pages;
		synchronized (failed) {
			pages = new ArrayList<>(failed);
			failed.clear();
		}
		for (ProductEpisodePageDownloadData data : pages) {
			enqueueLast(data);
		}
	}

	public void cancelAll() {
		DownloadManager.getInstance().cancelAll(this);
		Listener l = listener;
		if (l != null) {
			l.onDownloadCanceled();
		}
	}

	/** Stops the queue thread and forgets the listener; the downloader is not used afterwards. */
	public void release() {
		DownloadManager.getInstance().release(this);
		listener = null;
	}

	private FileDownloadTask createTask(final ProductEpisodePageDownloadData data) {
		return new FileDownloadTask(data.getImageUrl(), dir + data.getEncryptedFileName(), new DownloadListener() {
			@Override
			public void onFinished(DownloadRequest request) {
				Listener l = listener;
				if (l != null) {
					l.onDownloadSucceeded(data);
				}
			}

			@Override
			public void onFailed(DownloadRequest request) {
				synchronized (failed) {
					failed.add(data);
				}
				Listener l = listener;
				if (l != null) {
					l.onDownloadFailed(data);
				}
			}
		});
	}
}
