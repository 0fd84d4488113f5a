package com.ixmevex.BatteryLower.net;

import android.os.Process;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 
 * the main thread of the CacheManger. handle the queue message.
 *
 */
final class MainThread extends Thread {
	/**
	 * Single consumer of requestQueue. It exits once the queue is empty, and startMainThread
	 * creates a new one later when needed.
	 */
	final CacheManager manager;

	/**
	 * construct a main thread for CacheManager.
	 * 
	 * @param manager
	 */
	MainThread(CacheManager manager) {
		super("Cache main thread");
		this.manager = manager;
	}

	@Override
	public final void run() {
		// Background priority keeps queue handling from competing with UI work.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		while (true) {
			QueueItem item;

			synchronized (manager.requestQueue) {
				// Guards against a second consumer. Only the registered thread may run.
				if (manager.mainThread != this) {
					throw new IllegalStateException(
							"multiple MainThreads in CacheManager");
				}

				// The thread clears itself and exits while holding the queue lock, so
				// startMainThread sees null and starts a fresh thread.
				if (manager.requestQueue.isEmpty()) {
					manager.mainThread = null;
					break;
				}
			}

			// Drains outside the lock. Items added meanwhile are picked up here or by the next
			// outer check.
			while (!manager.requestQueue.isEmpty()) {
				item = (QueueItem) manager.requestQueue.poll();

				if (item.isRequest) {// request
					manager.addRequest(item.request);
				} else {// cancel request
					// Cancels this listener's requests across every ServerRequest. Removals are
					// collected first, because the sets cannot be changed while they are being
					// iterated.
					if (item.info == null) {// cancel the listener's requests of every download.
						if (item.listener != null) {
							synchronized (manager) { // see synchronized with
														// addRequest method
								
								HashMap waitingRemovals = new HashMap();
								Iterator i = manager.waitingRequests.values()
										.iterator();

								while (i.hasNext()) {
									HashSet requests = (HashSet) i.next();
									HashSet waitingRequest = null;
									ServerRequest tmpInfo = null;

									for (Iterator j = requests.iterator(); j.hasNext();) {
										Request request = (Request) j.next();

										// -10000 ignores the type, so only the listener is matched
										if (-10000 != item.action
												&& request.type != item.action) {
											continue;
										}

										if (item.listener
												.equals(request.callback)) {
											tmpInfo = request.info;
											 // A set already built for tmpInfo is reused, so
											 // several matches under one key go into a single
											 // removal set.
											 if (waitingRequest == null) {
												 waitingRequest = (HashSet) waitingRemovals.get(tmpInfo);
											 }
											 if (waitingRequest == null) {
												 waitingRequest = new HashSet();
											 }
											 waitingRequest.add(request);
										}
									}
									if(waitingRequest ==null){
										continue;
									}
									waitingRemovals.put(tmpInfo, waitingRequest);
								}

								// now we have removed the request from the
								// waitingRequests.
								// if there are no other requests attached to the
								// same task,
								// we remove the task handle, should stop the
								// task if possible,
								// see cancel() in the DownloadTask.
								
								Iterator k = waitingRemovals.keySet().iterator();

								while (k.hasNext()) {
									ServerRequest key = (ServerRequest) k.next();
									HashSet waitingRequest = (HashSet) manager.waitingRequests.get(key);
									HashSet removals = (HashSet) waitingRemovals.get(key);

									if (waitingRequest != null) {
										Iterator it = removals.iterator();
										while (it.hasNext()) {
											Request request = (Request) it.next();
											waitingRequest.remove(request);
										}
									}
									
									// Runs even when the key is no longer waiting (null set). In
									// that case finishIfIdle still cancels the task if stopRunning is
									// set.
									manager.finishIfIdle(key, waitingRequest,
											item.stopRunning);
								}
								
							}
						}
					} else { // cancel the request by matching the listener
								// and
								// the download Url.
						if (item.listener == null) {
							// A targeted cancel must name a listener.
							throw new IllegalArgumentException();
						}

						synchronized (manager) {
							DownloadTask task = (DownloadTask) manager.runningTasks
									.get(item.info);

							if (task != null) {
								HashSet waitingRequest = (HashSet) manager.waitingRequests
										.get(item.info);

								if (waitingRequest != null) {
									// The set is copied to an array so that requests can be
									// removed while iterating. Matching needs both the exact type
									// and the listener.
									Request[] requests = new Request[waitingRequest.size()];
									waitingRequest.toArray(requests);

									for (Request request : requests) {
										if (request.type != item.action
												|| !request.callback
														.equals(item.listener)) {
											continue;
										}

										waitingRequest.remove(request);
									}
								}

								// now we have removed the request from the
								// waitingRequests.
								// if there are no other requests attached to the
								// same task,
								// we remove the task handle, should stop the
								// task if possible,
								// see cancel() in the DownloadTask.
								manager.finishIfIdle(item.info,
										waitingRequest, item.stopRunning);
							}
						}

					}
				}
			}

		}
	}
}
