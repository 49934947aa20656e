/*
 * Base queue type holding an operation list and a paused flag; SingleThreadOperationQueue
 * overrides its onOperationDone and postToMain hooks.
 */
package app.download;

import java.util.ArrayList;

/**
 * 
 * Provides the mechanism by which Operations are enqueued.
 *  
 * 
 */
public class OperationQueue {
	private ArrayList<Operation> operations;
	private boolean paused;

	public OperationQueue() {
		paused = false;
		operations = new ArrayList<Operation>();
	}

	public void onOperationDone(Operation operation){
		throw null;
	}

	void postToMain(Runnable runnable){
		throw null;
	}
}
