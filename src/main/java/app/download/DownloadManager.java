/*
 * Keeps one process-wide manager that maps each queue key to its own SingleThreadOperationQueue,
 * plus a per-queue table of weak references to operations recorded under caller keys. enqueueOnce
 * and enqueueFirstReplacing consult that table under the queue's monitor to avoid duplicate work,
 * while enqueue bypasses it. release stops a queue's thread and forgets both entries for that key.
 */
package app.download;

import com.telnelor.fr.application.AppGlobalApplication;

import lifecycle.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager implements Disposable {
	
	private ConcurrentHashMap<Object, SingleThreadOperationQueue> queues;
	
	private ConcurrentHashMap<Object, HashMap<Object, WeakReference<Operation>>> pendingOperations;
	
	private static volatile DownloadManager instance;
	/**
	 * Double-checked locking on the volatile field: the second read inside the class lock stops
	 * two threads from both building a manager. Only the thread that builds the manager registers
	 * it with the application, so dispose can clear it.
	 */
	public static DownloadManager getInstance(){
		DownloadManager result = instance;
		if (result == null){
			synchronized(DownloadManager.class){
				result = instance;
				if (result == null){
					result = new DownloadManager();
					instance = result;
					AppGlobalApplication.getAppInstance().addDisposable(result);
				}
			}
		}
		return result;
	}
	
	private DownloadManager() {
		queues = new ConcurrentHashMap<Object, SingleThreadOperationQueue>();
		pendingOperations = new ConcurrentHashMap<Object, HashMap<Object, WeakReference<Operation>>>();
	}
	
	private SingleThreadOperationQueue queueFor(Object queueKey){
		
		SingleThreadOperationQueue newQueue = new SingleThreadOperationQueue();
		// A spare queue is built on every call but stored only when the key is absent. Its thread
		// starts lazily, so a discarded spare costs no thread.
		SingleThreadOperationQueue existingQueue = queues.putIfAbsent(queueKey, newQueue);
		
		if (existingQueue != null){
			return existingQueue;
		} else {
			return queues.get(queueKey);
		}
	}

	private HashMap<Object, WeakReference<Operation>> pendingFor(Object queueKey){
		HashMap<Object, WeakReference<Operation>> newPendings = new HashMap<Object, WeakReference<Operation>>();
		HashMap<Object, WeakReference<Operation>> existingPendings = pendingOperations.putIfAbsent(queueKey, newPendings);
		if (existingPendings != null){
			return existingPendings;
		} else {
			return pendingOperations.get(queueKey);
		}
	}
	
	public void enqueueOnce(Object queueKey, Object key, Operation operation, OperationListener listener){
		SingleThreadOperationQueue queue = queueFor(queueKey);
		if (queue != null){
			synchronized(queue){
				// Any recorded key blocks a new enqueue, even one whose operation has been
				// collected; only a live old operation gets the new listener. Entries are removed
				// only by release, so the key stays blocked until then.
				WeakReference<Operation> ref = pendingFor(queueKey).get(key);
				if (ref != null){
					Operation oldOp = ref.get();
					if (oldOp != null){
						oldOp.setListener(listener);
					}
					return;
				}
				queue.enqueue(operation);
				WeakReference<Operation> weakRef = new WeakReference<Operation>(operation);
				pendingFor(queueKey).put(key, weakRef);
			}
		}
	}
	
	public void enqueueFirstReplacing(Object queueKey, Object key, Operation operation){
		SingleThreadOperationQueue queue = queueFor(queueKey);
		if (queue != null){
			synchronized(queue){
				WeakReference<Operation> ref = pendingFor(queueKey).get(key);
				if (ref != null){
					Operation oldOp = ref.get();
					// An old operation that is still waiting is pulled out and replaced at the
					// front. A started or collected one makes the call do nothing.
					if (oldOp != null && !oldOp.isStarted()){
						queue.removeOperation(oldOp);
					} else {
						return;
					}
				}
				queue.enqueueFirst(operation);
				WeakReference<Operation> weakRef = new WeakReference<Operation>(operation);
				pendingFor(queueKey).put(key, weakRef);
			}
		}
	}
	
	/**
	 * Goes to the front of the queue and is not recorded under any key, so no de-duplication
	 * applies.
	 */
	public void enqueue(Object queueKey, Operation operation){
		queueFor(queueKey).enqueueFirst(operation);
	}

	public void cancelAll(Object queueKey){
		SingleThreadOperationQueue queue = queueFor(queueKey);
		if (queue != null){
			synchronized(queue){
				queue.cancelAll();
			}
		}
	}

	@Override
	public void dispose() {
		instance = null;
	}

	public void release(Object queueKey){
		SingleThreadOperationQueue queue = queueFor(queueKey);
		if (queue != null){
			synchronized(queue){
				queue.quitThread();
				queues.remove(queueKey);
				pendingOperations.remove(queueKey);
			}
		}
	}
}
