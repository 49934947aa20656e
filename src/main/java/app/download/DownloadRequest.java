/*
 * Base for downloads that write to a temporary file beside the target and rename it on success,
 * reporting start, progress, success and failure to a DownloadListener. An attempt runs
 * synchronously through retry, which doStart calls when a queue starts the operation, or in an
 * AsyncTask through startDownload or startWithExecutor, which set the retrying flag.
 * finishDownload routes each result: outside AsyncTask mode with a queue, callbacks are posted to
 * the main thread through runOnQueue; otherwise they run directly.
 */
package app.download;

import android.os.AsyncTask;

import bl.AppLog;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executor;

public abstract class DownloadRequest extends Operation {
	protected URL url;
	protected File file;
	protected File tempFile;
	protected String label;
	protected Object userData;
	protected String statusText;
	protected DownloadListener listener;
	protected int retryCount;
	protected int connectTimeout;
	protected int readTimeout;
	protected int index;
	protected boolean keepTemp;
	protected boolean running;
	protected boolean retrying;
	protected long totalBytes;
	protected long downloadedBytes;
	
	protected long retryDelay; // in millis
	protected int bufferSize = -1;
	protected String contentType;
	
	public abstract DownloadResult performRequest();
	
	private void handleFailure(boolean retryable){
		
		if (isFinished()){
			return;
		}
		
		if (url != null) {
			AppLog.debugFormat("yyaryyar_request", "failed : " +url.toString());
		}
		setRunning(false);
		
		// In AsyncTask mode a new task is launched that sleeps first on its background thread.
		// Otherwise this thread sleeps and runs the next attempt itself through retry.
		if (retryable && retryCount > 0){
			AppLog.debugFormat(getClass().getSimpleName(), "retry - " + retryCount);
			
			if (isRetrying()){
				startDownload(true);
			} else {
				sleepBeforeRetry();
				retry();
			}
		} else {
			
			// A final failure still ends the Operation: onFinished marks it finished, or
			// onCancelled runs when a cancel was requested, and listener.onFailed follows.
			if (isCancelRequested()) {
				onCancelled();
			} else {
				onFinished();
			}
			
			if (listener != null){
				listener.onFailed(this);
			}
		}
		
	}
	
	private void handleSuccess(){
		AppLog.debugFormat(getClass().getSimpleName(), "downloadFinished. url:" + url.toString());
		if (isFinished()){
			return;
		}
		
		setRunning(false);
		
		if (isCancelRequested()) {
			onCancelled();
		} else {
			onFinished();
		}
		
		AppLog.debugFormat(getClass().getSimpleName(), "DownloadListener : " + listener);
		
		if (listener != null){
			listener.onFinished(this);
		}
	}
	
	private void dispatchProgress(){
		if (listener != null){
			// Callers reach this only when totalBytes is above zero. For example, 512 of 2048
			// bytes gives 0.25.
			float progress = downloadedBytes / (float) totalBytes;
			listener.onProgress(this, progress);
		}
	}
	
	private void dispatchStart(){
		if (listener != null){
			listener.onStart(this);
		}
	}
	
	private Runnable notifyStart = new Runnable(){
		@Override
		public void run() {
			dispatchStart();
		}
	};
	
	private Runnable notifyProgress = new Runnable(){
		@Override
		public void run() {
			dispatchProgress();
		}
	};
	
	private Runnable notifyFinished = new Runnable(){
		@Override
		public void run() {
			handleSuccess();
		}
	};
	
	private FinishAction finisher = new FinishRunnable(this);
	
	abstract class FinishAction implements Runnable {
		private boolean retry=true;
		/**
		 * Sets the flag on the single shared finisher and returns it, so the run uses whatever
		 * value was set last.
		 */
		public FinishAction withRetry(boolean retry){
			this.retry = retry;
			return this;
		}
		
		public boolean shouldRetry(){
			return retry;
		}
	}
	
	class FinishRunnable extends FinishAction {
		public FinishRunnable(DownloadRequest request){
			this.request = request;
		}
		
		final DownloadRequest request;
		@Override
		public void run() {
			request.handleFailure(shouldRetry());
		}
	}
	
	private void resetProgress(){
		statusText = "";
		totalBytes = 0;
		downloadedBytes = 0;
	}
	
	private boolean isRunning(){
		return running;
	}
	
	private void setRetrying(boolean retrying){
		this.retrying = retrying;
	}
	
	private void setFile(File file){
		try {
			// A directory path is ignored, leaving file and tempFile null, so finishDownload skips
			// the rename. An exception from the check is logged and also leaves both unset.
			if (file.isDirectory()){
				return;
			}
		} catch (Exception e){
			Object arr[] = new Object[2];
			arr[0] = "setFile Exception";
			arr[1] = e;
			AppLog.errorFormat(getClass().getSimpleName(), arr);
			return;
		}
		
		this.file = file;
		this.tempFile = new File(file.getPath() + ".temp.xyz");
	}
	
	private void setFilePath(String filePath){
		setFile(new File(filePath));
	}
	
	private void setRunning(boolean running){
		this.running = running;
	}
	
	protected class DownloadTask extends AsyncTask<Void, Long, DownloadResult> {

		/**
		 * Set for retries so the delay is spent on the background thread; sleepBeforeRetry does
		 * nothing on the main thread.
		 */
		private boolean sleepFirst;
		
		@Override
		protected DownloadResult doInBackground(Void... params) {
			if (sleepFirst){
				sleepBeforeRetry();
			}
			AppLog.debugFormat(getClass().getSimpleName(), "get into doInBackground");
			return performRequest();
		}
		
		public void reportProgress(long progress){
			this.publishProgress(progress);
		}
		
		@Override
		protected void onPostExecute(DownloadResult result) {
			super.onPostExecute(result);
			// Runs on the main thread after performRequest returns, so every AsyncTask attempt
			// ends in finishDownload.
			finishDownload(result.isSuccess(), result.isRetryable());
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			super.onProgressUpdate(values);
			long downloadedBytes = values[0];
			updateProgress(downloadedBytes);
		}

		public void setSleepFirst(boolean sleepFirst) {
			this.sleepFirst = sleepFirst;
		}
		
	}
	
	public class DownloadResult {
		private boolean success;
		private boolean retryable;
		public DownloadResult(boolean success, boolean retryable){
			this.success = success;
			this.retryable = retryable;
		}
		public boolean isSuccess(){
			return success;
		}
		public boolean isRetryable(){
			return retryable;
		}
	}

	protected DownloadTask task = null;
	
	private void setUrl(String url){
		try {
			URL assignedUrl = new URL(url);
			assignUrl(assignedUrl);
		} catch (MalformedURLException e){
			AppLog.errorFormat(getClass().getSimpleName(),
					"invalid url");
		}
	}
	
	private void assignUrl(URL u){
		AppLog.debugFormat(getClass().getSimpleName(), "KCHttpRequest.setURL:"
				+ u.toString());
		url = u;
	}
	
	public DownloadRequest(String url, String filePath, DownloadListener listener){
		// Operation's constructor already calls the overridden setListener before this class's
		// field initializers run; the listener is set again below.
		super(listener);
		
		statusText = "";
		index = -1;
		keepTemp = false;
		retrying = false;
		running = false;
		// Each attempt, in retry or startWithExecutor, decrements this before running. With the
		// default of 3 and every failure retryable, that gives three attempts.
		retryCount = 3;
		connectTimeout = 10000;
		readTimeout = 300000;
		totalBytes = 0;
		downloadedBytes = 0;
		
		retryDelay = 0;

		setListener(listener);
		setUrl(url);
		setFilePath(filePath);
		task = null;
	}
	
	protected void cleanupTemp(){
		
		if (tempFile == null){
			return;
		}
		
		if (!isKeepTemp() && tempFile.exists()){
			tempFile.delete();
		}
	}
	
	protected void finishDownload(boolean ok, boolean retryable){
		AppLog.debugFormat(getClass().getSimpleName(), "finishDownload. result: " + ok + ", retry :" + retryable);
		if (ok){
			// Both files exist only for a usable target path. The old target is deleted so
			// renameTo can move the temporary file onto it.
			if (file != null && tempFile != null) {
				if (file.exists()){
					file.delete();
				}
				tempFile.renameTo(file);
			}
			// Queue-owned results are posted to the main thread. In AsyncTask mode this already is
			// the main thread, so the callback runs directly.
			if (!isRetrying() && getQueue() != null){
				runOnQueue(notifyFinished);
			} else {
				handleSuccess();
			}
		} else {
			
			cleanupTemp();
			
			// Only the final failure, with retryCount used up, is posted to the main thread. For
			// example, after the second of three attempts retryCount is 1, so handleFailure runs
			// here and retries.
			if (!isRetrying() && getQueue() != null && retryCount <= 0){
				runOnQueue(finisher.withRetry(retryable));
			} else {
				handleFailure(retryable);
			}
		}
	}
	
	public String getContentType() {
		return contentType;
	}

	public String getLabel() {
		return label;
	}

	public OperationListener getListener() {
		return listener;
	}

	public Object getUserData() {
		return userData;
	}

	protected boolean isRetrying() {
		return retrying;
	}
	
	public boolean isKeepTemp(){
		return keepTemp;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setKeepTemp(boolean keepTemp) {
		this.keepTemp = keepTemp;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	protected void deleteTempFile(boolean deleteTempFile){
		
		if (tempFile == null){
			return;
		}
		
		if (!deleteTempFile && tempFile.exists()) {
			tempFile.delete();
		}
	}
	
	protected void failWithoutRetry(){
		if (!isRetrying()){
			finishDownload(false, false);
		}
	}
	
	public boolean retry(){
		// The running flag blocks a second attempt while one is in progress; handleSuccess and
		// handleFailure clear it.
		if (isRunning()){
			return false;
		}
		
		setRunning(true); // block state
		
		resetProgress();
		
		setRetrying(false);
		retryCount--;
		
		// Runs the attempt synchronously on the calling thread, which is the queue thread when
		// doStart calls it.
		DownloadResult result = performRequest();
		
		return result.isSuccess();
	}
	
	private void sleepBeforeRetry(){
		
		// Never sleeps on the main thread. On other threads it pauses retryDelay milliseconds
		// unless a cancel was requested; an interrupted sleep is logged and ends the wait early.
		if (ThreadUtils.isMainThread() == true) {
			return;
		}
		
		if (retryDelay > 0){
			try {
				if (isCancelRequested() == false) {
					
					AppLog.debugFormat("yyaryyar_request", "UI Thread ? : " + Boolean.toString(ThreadUtils.isMainThread()) + ", sleeping!!" +
							retryCount + ", " + 0 + ", " + url.toString());
					Thread.sleep(retryDelay);
				}
			} catch (Exception e){
				AppLog.errorFormat("yyaryyar_request", "sleep test", e);
			}
		}
	}

	@Override
	public void cancel(){
		super.cancel();
		// Zeroing the count stops further retries. With no attempt running, the failure is
		// reported at once as a cancellation and the queue is told the operation is done; a
		// running attempt reports when it ends.
		retryCount = 0;
		
		if (running == false){
			handleFailure(false);
			
			if (getQueue() != null){
				getQueue().onOperationDone(this);
			}
		}
	}
	
	protected void updateProgress(long bytes){
		downloadedBytes = bytes;
		// Zero bytes marks the start of an attempt. Progress for later counts is sent only once
		// totalBytes is above zero, which also avoids dividing by zero.
		if (bytes == 0){
			if (!isRetrying() && getQueue() != null){
				runOnQueue(notifyStart);
			} else {
				dispatchStart();
			}
		} else if (totalBytes > 0){
			if (!isRetrying() && getQueue() != null){
				runOnQueue(notifyProgress);
			} else {
				dispatchProgress();
			}
		}
	}
	
	@Override
	protected void doStart() {
		retry();
	}

	@Override
	public void setListener(OperationListener listener) {
		// The listener must be a DownloadListener or null; anything else makes this cast throw
		// ClassCastException.
		this.listener = (DownloadListener) listener;
	}
	
	public boolean startDownload(boolean retryNeeded) {
		return startWithExecutor(null, retryNeeded);
	}
	
	/**
	 * Kept from the last non-null executor given. A later startWithExecutor(null, true), as
	 * startDownload makes on a retry, still runs on it.
	 */
	private Executor executor = null;
	
	public boolean startWithExecutor(Executor executor, boolean retryNeeded) {
		// abort if there is no URL
		if (url == null) {
			return false;
		}
		
		if (isRunning()) {
			return false;
		}
		
		setRunning(true); // block state
		
		resetProgress();
		setRetrying(true);
		retryCount--;
		
		task = new DownloadTask();
		task.setSleepFirst(retryNeeded);
		
		boolean useExecutor = executor != null || this.executor != null;
		
		if (useExecutor){
			if (executor != null) {
				this.executor = executor;
			}
			
			task.executeOnExecutor(this.executor);
		} else {
			task.execute();
		}
		
		AppLog.debugFormat(getClass().getSimpleName(), "start!!!");
		return true;
	}
}
