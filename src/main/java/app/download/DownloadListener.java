/*
 * Base listener whose onStart, onProgress, onFinished and onFailed callbacks are all empty, so
 * subclasses override only the ones they need.
 */
package app.download;

/**
 * Abstract implementation of OperationListener.
 *
 */
public abstract class DownloadListener extends OperationListener {	
	
	public void onProgress(DownloadRequest request, float progress) {}
	
	public void onFailed(DownloadRequest request) {}
	
	public void onFinished(DownloadRequest request) {}
	
	public void onStart(DownloadRequest request) {}
}
