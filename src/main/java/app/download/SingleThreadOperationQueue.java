/*
 * Runs operations one at a time on a HandlerThread that is started on first use. enqueue and
 * enqueueFirst wrap an operation in a Message with what 1 after marking it queued and owned by
 * this queue. The handler starts it only if it is still queued, and cancelAll, removeOperation and
 * quitThread act on those waiting messages. postToMain is how owned operations deliver callbacks
 * to the main thread.
 */
package app.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bl.AppLog;

/**
 * Executes Operations on a single thread for controlled execution.
 * 
 */
public class SingleThreadOperationQueue extends OperationQueue {
	
	private HandlerThread handlerThread;
	
	private Handler handler;
	private Operation currentOperation;
	
	static final String threadName = "h";

	private Message buildMessage(int what, Operation operation) {
		operation.setQueue(this);
		operation.setQueued(true);
		Message m = new Message();
		m.what = what;
		m.obj = operation;
		return m;
	}
	
	/**
	 * Synchronized, so concurrent first sends create only one thread. getLooper waits until the
	 * started thread has its looper, so the handler is bound to it.
	 */
	private synchronized void initThread() {
		if (handlerThread == null) {
			handlerThread = new HandlerThread(threadName);
			try {
				String mHandlerThreadName = threadName + "-" + handlerThread.getId();
				
				handlerThread.setName(mHandlerThreadName);
				AppLog.debug("[SingleThreadOperationQueue] initThread - mHandlerThreadName : " + mHandlerThreadName);
				FirebaseCrashlytics.getInstance().log("[SingleThreadOperationQueue] initThread - mHandlerThreadName : " + mHandlerThreadName);
			} catch (Exception e) {
				AppLog.recordThrowable(e);
			}
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Operation op = (Operation) msg.obj;
					// A cancel clears the queued flag, so a message for an operation cancelled
					// while still waiting is skipped here.
					if (op.isQueued()) {
						currentOperation = op;
						op.start();
					}
				}
			};
		}
	}
	
	@Override
	public void onOperationDone(Operation operation)
	{
		
	}
	
	@Override
	void postToMain(Runnable runnable){
		// Runs inline when already on the main thread, so the callback happens before this
		// returns; otherwise it is posted to the main looper.
		if (ThreadUtils.isMainThread()){
			runnable.run();
		} else {
			Handler mainHandler = new Handler(Looper.getMainLooper());
	        mainHandler.post(runnable);
		}
	}

	public void sendAtEnd(int what, Operation operation) {
		if (handlerThread == null) {
			initThread();
		}
		Message m = buildMessage(what, operation);
		
		if (handler != null) {
			synchronized(this) {
				if (handler != null) {
					handler.sendMessage(m);
				}
			}
		}
	}

	public void enqueue(Operation operation) {
		sendAtEnd(1, operation);
	}

	public void sendAtFront(int what, Operation operation) {
		if (handlerThread == null) {
			initThread();
		}
		Message m = buildMessage(what, operation);
		if (handler != null) {
			synchronized(this) {
				if (handler != null) {
					handler.sendMessageAtFrontOfQueue(m);
				}
			}
		}
	}

	public void enqueueFirst(Operation operation) {
		sendAtFront(1, operation);
	}

	public void cancelAll() {
		cancelWhat(1);
	}

	public void cancelWhat(int what) {
		if (handler != null) {
			synchronized(this) {
				if (handler != null) {
					// Drops every waiting what-1 message and cancels the last operation the thread
					// started.
					handler.removeMessages(what);
				}
				if (currentOperation != null) {
					currentOperation.cancel();
				}
			}
		}
	}
	
	public void removeWhat(int what, Operation operation) {
		if (handler != null && operation != null) {
			synchronized(this) {
				if (handler != null) {
					handler.removeMessages(what, operation);
				}
			}
		}
	}
	
	public void removeOperation(Operation operation) {
		removeWhat(1, operation);
	}
	
	public void quitThread(){
		if (handlerThread != null){
			synchronized(this){
				if (handlerThread != null) {
					// quit discards messages still waiting. Because the fields are nulled, the
					// next send starts a fresh thread through initThread.
					handlerThread.quit();
					handlerThread = null;
					handler = null;
				}
			}
		}
	}
}
