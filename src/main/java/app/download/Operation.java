package app.download;

import bl.AppLog;

/**
 * An Operation, an object that can be enqueued into an OperationQueue.
 *
 */
public abstract class Operation {

	private boolean cancelRequested;
	private boolean started;
	private boolean finished;
	private boolean queued;
	private final Object lock;
	
	private OperationQueue queue;

	/**
	 * Constructs an Operation, and assigns a listener
	 * 
	 * @param listener
	 *            the listener
	 */
	public Operation( OperationListener listener ) {
		cancelRequested = false;
		started = false;
		finished = false;
		queued = false;
		lock = new Object();
		// This calls the abstract setListener before subclass field initializers run;
		// DownloadRequest sets its listener again after super returns.
		setListener( listener );
	}

	/**
	 * Implementation specific starting logic. Called when
	 * the operation starts.
	 */
	protected abstract void doStart();

	/**
	 * Set a new listener for the response
	 * 
	 * @param listener
	 *            the listener
	 */
	public abstract void setListener( OperationListener listener );

	/**
	 * Cancels the operation. Sets a flag (cancelRequested) which can be 
	 * used to cancel in progress operations. If operation was
	 * not started, then onCancelled() is called immediately.
	 */
	public void cancel() {
		
		synchronized( lock ) {
			
			// Clearing queued makes a queue's handler skip the operation if its start message is
			// still pending.
			setQueued( false );
			setFinished( false );
			setCancelRequested( true );
			
			if( isStarted() == false ) {
				onCancelled();
			}
			
		}
	}

	/**
	 * Called upon cancellation.
	 */
	protected void onCancelled() {
		
		synchronized( lock ) {
			
			if( isFinished() == false ) {
				AppLog.verboseFormat( getClass().getSimpleName(), "CANCELLED OPERATION" );
				setStarted( false );
			}
		}
	}

	/**
	 * Called upon successful completion.
	 */
	protected void onFinished() {
		
		synchronized( lock ) {
			
			// Once cancel is requested or finished is set, completion is ignored, so finished
			// means done without cancellation.
			if( isCancelRequested() || isFinished() ) {
				return;
			}
			
			AppLog.verboseFormat( getClass().getSimpleName(), "FINISHED OPERATION" );
			setQueued( false );
			setFinished( true );
			setStarted( false );
			setCancelRequested( false );
		}
		
	}
	
	/**
	 * Returns the current queue for the Operation
	 * 
	 * @return the queue
	 */
	protected OperationQueue getQueue() {
		return queue;
	}

	/**
	 * Returns if the cancel flag has been set.
	 * 
	 * @return true if a cancel has been requested
	 */
	public boolean isCancelRequested() {
		synchronized( lock ) {
			return cancelRequested;
		}
	}
	
	/**
	 * Returns if the operation has been started. 
	 */
	public boolean isStarted() {
		synchronized( lock ) {
			return started;
		}
	}
	
	/**
	 * Returns true if the operation has completed without
	 * being cancelled. 
	 */
	public boolean isFinished() {
		synchronized( lock ) {
			return finished;
		}
	}
	
	/**
	 * Returns true if the operation has been scheduled for execution
	 * and has not yet started.
	 */
	public boolean isQueued() {
		return queued;
	}

	/**
	 * If the operation has a queue, hands the Runnable to it, otherwise
	 * runs the Runnable immediately (only if in UI thread).
	 */
	protected void runOnQueue( Runnable runnable ) {
		// Without a queue, a runnable is dropped when called off the main thread.
		if( queue != null ) {
			queue.postToMain( runnable );
		} else {
			if (ThreadUtils.isMainThread()){
				runnable.run();
			}
		}
	}

	/**
	 * Sets the cancel flag.
	 * 
	 * @param value
	 *            the value
	 */
	void setCancelRequested( boolean value ) {
		// This setter does not take the lock; cancel and onFinished call it while holding it.
		cancelRequested = value;
	}
	
	/**
	 * Sets the started flag.
	 * 
	 * @param value
	 *            the value
	 */
	void setStarted( boolean value ) {
		synchronized( lock ) {
			started = value;
		}
	}
	
	/**
	 * Sets the finished flag.
	 * 
	 * @param value
	 *            the value
	 */
	void setFinished( boolean value ) {
		synchronized( lock ) {
			finished = value;
		}
	}

	/**
	 * Used by the operation queue to set itself as owner of the operation.
	 * 
	 * @param queue
	 * 			the queue
	 */
	void setQueue( OperationQueue queue ) {
		this.queue = queue;
	}
	
	/**
	 * Sets the queued flag.
	 * 
	 * @param value
	 * 			the value
	 */
	public void setQueued( boolean value ) {
		queued = value;
	}

	/**
	 * Called by the OperationQueue subclass when the operation begins.
	 */
	void start() {
		synchronized( lock ) {
			if( isQueued() == false && isCancelRequested() ) {
				return;
			}
			AppLog.verboseFormat( getClass().getSimpleName(), "START OPERATION" );
			setQueued( false );
			setFinished( false );
			setStarted( true );
			// Start clears any earlier cancel request; a cancel before start takes effect only through
			// the queued flag.
			setCancelRequested( false );
		}
		doStart();
	}
}
