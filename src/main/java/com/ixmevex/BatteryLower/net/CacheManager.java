package com.ixmevex.BatteryLower.net;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixmevex.BatteryLower.data.ErrorResult;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 缓存服务器 及客户端请求
 *
 */
public final class CacheManager {
	/**
	 * Created lazily by the first enqueue made on a thread that has a Looper, and shared by every
	 * instance after that.
	 */
	private static MessageHandler handler = null;

	/**
	 * URI schemes.
	 */
	private static final HashSet schemes = new HashSet();
	/**
	 * Queue priority by request type, shared with TaskExecutor. RequestComparator reads it.
	 */
	static HashMap typeOrder = TaskExecutor.typeOrder;
	private static final Comparator priorityComparator = new RequestComparator();

	private UrlBuilder urlBuilder = new DefaultUrlBuilder();

	static {
		schemes.add("http");
		schemes.add("ftp");
		schemes.add("https");
	}

	// //////////////////////////////////////////////////
	// instance fields

	private final Context context;

	Thread mainThread = null;

	final PriorityBlockingQueue requestQueue;

	final HashMap runningTasks;
	final HashMap waitingRequests;

	// the static instance of this class
	private static CacheManager instance;

	/**
	 * private constructor. if use single instance, please call the static
	 * getInstance method
	 * 
	 * @param context
	 *            note: pass the context of Appication, because this loader will
	 *            persist even the related activity is destoryed.
	 */
	private CacheManager(Context context) {
		// Context is required because DownloadTask and the Locale lookup in enqueue both depend on
		// it.
		if (context == null) {
			throw new IllegalArgumentException(
					"Context is null,to get the CacheManager,Context is necessary");
		}
		this.context = context;
		requestQueue = new PriorityBlockingQueue(10, priorityComparator);
		runningTasks = new HashMap();
		waitingRequests = new HashMap();
	}

	/**
	 * To get the instance of the CacheManager
	 * 
	 * @param context
	 *            note: pass the context of Appication, because this loader will
	 *            persist even the related activity is destoryed.
	 * @return
	 */
	public static CacheManager getInstance(Context context) {
		// Lazy singleton with no synchronization. After the first call, the context argument is
		// ignored.
		if (instance == null) {
			instance = new CacheManager(context);
		}
		return instance;
	}

	/**
	 * Does nothing when the request has no callback. A null result or an ErrorResult goes out as
	 * what=1 (error). Anything else goes out as what=2 (result).
	 */
	private static void deliver(Request request, Object result) {
		if (request.callback == null) {
			return;
		}

		int what = 1;

		if(result == null ||(result instanceof ErrorResult)) {
			//parsed Exception
			request.error =(ErrorResult) result;
		} else {
			request.result = result;
			what = 2;
		}



		// The message is obtained from the handler even when it will be dispatched inline, so that
		// m.obj carries the request either way.
		Message m = Message.obtain(handler, what, request);

		// A request that was enqueued on a Looper thread is posted to the handler. Otherwise the
		// callback runs on the calling thread, which is the download thread, and the message is
		// recycled straight away.
		if (request.sendToTarget && handler != null) {
			m.sendToTarget();
		} else {
			dispatchMessage(m);
			m.recycle();
		}
	}

	private void removeWaiting(ServerRequest info) {
		waitingRequests.remove(info);
	}

	/**
	 * Runs only when no requests are left waiting on info. If stopRunning is set, it also cancels the
	 * running task and forgets it.
	 */
	void finishIfIdle(ServerRequest info, HashSet waitings,
			boolean stopRunning) {
		if (waitings != null && waitings.size() > 0) {
			return;
		}
		DownloadTask task = (DownloadTask)this.runningTasks.get(info);

		if (task != null) {
			if (stopRunning) {
				task.cancel();
				this.runningTasks.remove(info);
			}
		}
		this.waitingRequests.remove(info);
	}

	static void dispatchMessage(Message m) {
		Request request = (Request) m.obj;
		switch (m.what) {
		case 1:
			request.callback.onResult(request.type, request.info,request.error);
			break;
		case 2:
			request.callback.onResult(request.type, request.info,request.result);
			break;
		default:
			break;
		}

	}

	/**
	 * Locks on requestQueue so that MainThread's exit check and this start cannot interleave. That
	 * keeps at most one MainThread alive at a time.
	 */
	private void startMainThread() {
		synchronized (requestQueue) {
			if (mainThread == null) {
				mainThread = new MainThread(this);
				mainThread.start();
			}
		}
	}

	/**
	 * Hands the result to every request waiting on info. The finally block clears both maps even
	 * if a callback throws, so a later enqueue of the same info starts a new task.
	 */
	private void notifyRequests(ServerRequest info, Object result) {
		synchronized (this) {
			try {
				HashSet waitings = (HashSet) waitingRequests
						.get(info);

				if (waitings != null) {
					Iterator i = waitings.iterator();
					while (i.hasNext()) {
						Request request = (Request) i.next();
						deliver(request, result);

					}
				}
			} finally {
				removeWaiting(info);
				runningTasks.remove(info);
			}
		}
	}

	/**
	 * get the url builder to build the url string.
	 * 
	 * @return
	 */
	final UrlBuilder getUrlBuilder() {
		return this.urlBuilder;
	}

	/**
	 * enqueue the request to the queue to wait for execution.
	 * 
	 * @param type
	 * @param info
	 * @param listener
	 */
	public final void enqueue(int type, ServerRequest info,
			RequestListener listener) {
		String url = info.url;
		Locale locale = context.getResources().getConfiguration().locale;

		if (TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException(
					"the Download Url is Empty.");
		}

		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();

		if (TextUtils.isEmpty(scheme)) {
			throw new IllegalArgumentException("the Download Url scheme is Empty.");
		}

		// Asynchronous delivery is only possible when the calling thread has a Looper to post back
		// to.
		boolean shouldAsync = (Looper.myLooper() != null);

		if (handler == null && shouldAsync) {
			handler = new MessageHandler(this);
		}

		Request request = new Request(info,locale, type, listener,
				shouldAsync);

		// http, ftp and https are queued for download. Any other scheme, such as file or content,
		// is answered at once with the parsed Uri as its result.
		if (schemes.contains(scheme.toLowerCase())) {
			QueueItem itm = new QueueItem(this, true);
			itm.request = request;
			requestQueue.add(itm);
			startMainThread();
		} else {
			deliver(request, uri);
		}
	}

	/**
	 * Groups requests by ServerRequest, so equal infos share one DownloadTask. The task is started
	 * only for the first waiter.
	 */
	final void addRequest(Request request) {
		ServerRequest info = request.info;

		synchronized (this) {
			HashSet set = (HashSet) waitingRequests
					.get(info);

			if (set == null) {
				set = new HashSet();

				waitingRequests
						.put(info, set);
			}

			set.add(request);

			DownloadTask task = (DownloadTask) runningTasks
					.get(info);

			if (task == null) {
				task = new DownloadTask(context, this, info, request.locale);
				runningTasks.put(info, task);
				task.start();
			}
		}
	}

	/**
	 * set the url builder for this instance. please rewrite the UrlBuilder for
	 * your servers urls.
	 * 
	 * @see UrlBuilder
	 * @param builder
	 */
	public final void setUrlBuilder(UrlBuilder builder) {
		urlBuilder = builder;
	}

	/**
	 * when downloading the content completed,call this method to notify the
	 * result.
	 * 
	 * @param info
	 *            the ServerRequest object.
	 * @param result
	 *            the result of download.
	 */
	final void complete(ServerRequest info, Object result) {
		notifyRequests(info, result);
	}

	/**
	 * cancel all the requests of the listener
	 *
	 * @param listener
	 */
	public final void clearCache(RequestListener listener) {
		// A cancel item with no info, matching on listener alone. The value -10000 means any type,
		// and stopRunning=false means running tasks are never interrupted.
		QueueItem item = new QueueItem(this, false);
		item.action = -10000;
		item.listener = listener;
		item.stopRunning = false;
		requestQueue.add(item);
		startMainThread();
	}

	/**
	 * the error or empty result of request delivered to the listener.
	 * 
	 * @param info
	 *            the request info
	 * @param res
	 */
	final void deliverResult(ServerRequest info, Object res) {
		notifyRequests(info, res);
	}
}
