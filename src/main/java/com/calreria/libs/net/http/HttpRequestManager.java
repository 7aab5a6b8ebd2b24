/*
 * Coordinates HTTP requests grouped by key. submit registers a request; when its group has no
 * other live request, submit builds a RequestTask and hands it to the subclass's thread pool.
 * Listener events come from here and from TaskCallback, CancelCallback and TimeoutChecker, which
 * share the two maps. Code in this file touches requestsByKey only under that map's own lock.
 * Subclasses supply the HTTP client and the pool, and a ClockTimer poller checks for timeouts once
 * a task has been submitted.
 */
package com.calreria.libs.net.http;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.calreria.libs.collections.MultiHashMap;
import com.calreria.libs.net.http.cookie.PersistentCookieStore;
import com.calreria.libs.net.http.request.Request;
import com.calreria.libs.utils.clock.ClockTimer;
import com.calreria.libs.utils.clock.TaskCondition;
import com.calreria.libs.utils.thread.PoolFuture;
import com.calreria.libs.utils.thread.ThreadPool;
import com.calreria.libs.utils.thread.ThreadPool.Priority;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Requests with the same key share one RequestTask. requestsByKey holds every request per key;
 * runningTasks holds the single future per key.
 */
@SuppressWarnings("rawtypes")
public abstract class HttpRequestManager {
	/**
	 * One shared error instance, which RequestTask sets on a record when it finds the network
	 * unavailable.
	 */
	static final NetworkUnavailableError NETWORK_UNAVAILABLE = new NetworkUnavailableError();

	private Context context;

	private ThreadPool threadPool;

	/** 活动的请求集合 */
	final MultiHashMap requestsByKey = new MultiHashMap();
	/** 活动的任务集合 */
	final ConcurrentHashMap runningTasks = new ConcurrentHashMap();
	/** 超时计时器触发 */
	private ClockTimer poller;
	/** 任务超时定时检查器 */
	private TaskCondition timeoutChecker = new TimeoutChecker(this);

	/** 静态请求ID */
	private static AtomicInteger nextRequestId = new AtomicInteger(1);

	private boolean active = true;

	public HttpRequestManager(Context context) {
		super();
		// Keeps the application context rather than the passed one, so the manager does not hold a
		// short-lived context.
		this.context = context.getApplicationContext();
		// This abstract call runs during construction, before any subclass field initialisers.
		threadPool = createThreadPool();
	}

	protected abstract DefaultHttpClient createClient();

	protected abstract ThreadPool createThreadPool();

	protected abstract void releaseClient(DefaultHttpClient client);

	/**
	 * Called by each RequestTask constructor on its new client. It installs a cookie store and
	 * request and response interceptors bound to this manager, and sets a keep-alive reuse
	 * strategy.
	 */
	protected final void configureClient(DefaultHttpClient client) {
		client.setCookieStore(new PersistentCookieStore(context));
		client.addRequestInterceptor(new RequestHeaderInterceptor(this));
		client.addResponseInterceptor(new ResponseInterceptor(this));
		client.setReuseStrategy(new KeepAliveStrategy());
	}

	protected final RequestHandle submit(Request request) {
		String uri = request != null ? request.getUrl() : null;
		// Only non-empty http or https URLs pass; a null request also ends here with a null
		// handle.
		boolean uriValid = !TextUtils.isEmpty(uri)
				&& URLUtil.isNetworkUrl(uri);
		if (!uriValid)
			return null;

		// Ids come from one static counter shared by all managers, starting at 1.
		int requestId = nextRequestId.getAndIncrement();
		request.setId(requestId);

		// A false result means another live request already owns this key. The new request stays
		// in the group and receives the running task's result, but the caller gets null, just as
		// for an invalid URL.
		boolean added = registerRequest(request.getKey(), request);
		if (!added)
			return null;

		Priority priority = request.getPriority();
		if (priority == null)
			priority = Priority.NORMAL;
		RequestTask task = new RequestTask(this, context, request,
				request.getUrl(), priority);

		// TimeoutChecker reads this attribute as the start time for the group's timeout.
		request.putAttribute("statistics.enqueque.time",
				Long.valueOf(System.currentTimeMillis()));
		return submitTask(task);
	}

	private RequestHandle submitTask(RequestTask task) {
		if (task == null) {
			return null;
		}

		PoolFuture future = threadPool.submit(task, new TaskCallback(this,
				task), task.getPriority());

		final String key = task.request.getKey();
		Collection requestList = new ArrayList();
		// Copies the group under its lock so listeners run without holding requestsByKey.
		getRequests(key, false, requestList);
		if (requestList != null && requestList.size() != 0) {
			Request request;
			RequestListener requestListener;
			for (Iterator it = requestList.iterator(); it
					.hasNext();) {
				request = (Request) it.next();
				if ((request == null) || (request.isCancelled())) {
					continue;
				}
				requestListener = request.getListener();
				if (requestListener == null) {
					continue;
				}
				requestListener.onQueued(request);
			}
		}

		synchronized (this.runningTasks) {
			// The future is stored under the request key; cancel, CancelCallback, TaskCallback and
			// TimeoutChecker remove it from there.
			this.runningTasks.put(task.request.getKey(), future);
		}

		RequestHandle handle = null;
		// Without a future, no cancel listener is set and the caller gets null.
		if (future != null) {
			future.setCancelListener(new CancelCallback(this, task));
			handle = new RequestHandle(future);
		}

		// Timeout polling starts with the first task, and starts again for a task submitted after
		// the last poller finished.
		ensurePoller();
		return handle;
	}

	/**
	 * Cancels every request that shares this request's key, not only the one passed in. The future
	 * is removed and cancelled only when the whole group ends up cancelled; in either case, the
	 * newly cancelled requests get onCancelled.
	 */
	protected void cancel(Request request) {
		if (request != null) {
			String key = request.getKey();
			ArrayList dropedRequest = new ArrayList();
			boolean canceled = cancelRequests(key, dropedRequest);
			if (canceled) {
				PoolFuture future = null;
				synchronized (this.runningTasks) {
					future = (PoolFuture) this.runningTasks.remove(key);
				}
				if (future != null) {
					future.cancel();
				}
			}
			notifyRequestsDropped(dropedRequest);
		}
	}

	/**
	 * The requests were just cancelled by cancelRequests: each one with a listener gets
	 * onCancelled. The two helpers below skip already-cancelled requests.
	 */
	static void notifyRequestsDropped(Collection requests) {
		Request request;
		if ((requests != null) && (requests.size() != 0)) {
			RequestListener listener;
			for(Iterator it = requests.iterator(); it.hasNext();) {
				request = (Request) it.next();
				if(request != null) {
					listener = request.getListener();
					if (listener != null) {
						listener.onCancelled(request);
					}
				}
			}
		}
	}

	/**
	 * record may be null when the finished future yielded no result; it is passed on unchanged.
	 */
	static void notifyRequestFailed(Collection requests, RequestRecord record) {
		Request request;
		if (requests != null) {
			RequestListener listener;
			for (Iterator it = requests.iterator(); it.hasNext();) {
				request = (Request) it.next();
				if (request != null && !request.isCancelled()) {
					listener = request.getListener();
					if (listener != null) {
						listener.onFailed(request, record);
					}
				}
			}
		}
	}

	static void notifyRequestSucceeded(Collection requests, RequestRecord record) {
		Request request;
		if (requests != null) {
			RequestListener listener;
			for (Iterator it = requests.iterator(); it.hasNext();) {
				request = (Request) it.next();
				if (request != null && !request.isCancelled()) {
					listener = request.getListener();
					if (listener != null) {
						listener.onSucceeded(request, record);
					}
				}
			}
		}
	}

	/**
	 * Called by TaskCallback after a finished group has been notified; the body is empty.
	 */
	protected static void onRequestFinished() {
	}

	/**
	 * Called by RequestTask after its retry loop ends and the client is released; the body is
	 * empty.
	 */
	protected static void onWorkerFinished() {
	}

	private boolean registerRequest(String key, Request request) {
		if (request == null) {
			return false;
		}

		synchronized (this.requestsByKey) {
			// Example: a group holding one live request and one cancelled request counts 1, so the
			// new request joins that group and false is returned.
			int uncancelledCount = 0;
			Collection list = (Collection) this.requestsByKey.get(key);
			
			Request requestItem;
			if (list != null) {
				for (Iterator it = list.iterator(); it.hasNext();) {
					requestItem = (Request) it.next();
					if ((requestItem == null) || (requestItem.isCancelled())) {
						continue;
					}
					
					uncancelledCount++;
				}
			}
			

			// The request is added even when false is returned. An equal request already in the
			// group is not added again, and that result is ignored.
			this.requestsByKey.add(key, request);
			return uncancelledCount == 0; // 无其他活动请求时才需要启动新任务
		}
	}

	/**
	 * Calls cancel() on each request in the group and collects those it cancels (not those cancelled
	 * before) into droppedRequest, which is cleared first. Returns true only if the group was
	 * non-empty and none remain uncancelled.
	 */
	boolean cancelRequests(String key,
			Collection<Request> droppedRequest) {
		synchronized (this.requestsByKey) {
			int requestCount = this.requestsByKey.sizeOf(key);
			if (droppedRequest != null) {
				droppedRequest.clear();
			}

			int uncancelledCount = 0;
			Collection list = (Collection) this.requestsByKey.get(key);
			Request request;
			if (list != null) {
				for (Iterator it = list.iterator(); it
						.hasNext();) {
					request = (Request) it.next();
					if (droppedRequest != null && !request.isCancelled()) {
						droppedRequest.add(request);
					}
					// cancel is called on every member, including members cancelled earlier, but
					// only the newly cancelled ones were collected above.
					request.cancel();

					if ((request == null) || (request.isCancelled())) {
						continue;
					}
					uncancelledCount++;
				}
			}

			return requestCount > 0 && uncancelledCount == 0; // 返回是否所有请求均已取消
		}
	}

	/**
	 * remove true removes the group from the map; false leaves it in place. With a
	 * container, a copy is made under the lock and the container is returned; otherwise the set
	 * itself comes back.
	 */
	protected final Collection getRequests(String key,
			boolean remove, Collection container) {
		Collection requests;
		synchronized (this.requestsByKey) {
			if (remove) {
				// The cast to HashSet relies on MultiHashMap.add storing each group as a HashSet.
				requests = (HashSet) this.requestsByKey.remove(key);
			} else {
				requests = (HashSet) this.requestsByKey.get(key);
			}

			if (container != null) {
				container.clear();
				if (requests != null) {
					container.addAll(requests);
				}
				return container;
			}
		} // End sync
		return requests;
	}

	/**
	 * Synchronized on this, a different lock from requestsByKey. A new poller is scheduled only
	 * when none exists or the last one finished.
	 */
	private synchronized void ensurePoller() {
		// The check runs under this object's lock, so two concurrent submits cannot both schedule
		// a poller.
		if ((this.poller == null) || (this.poller.isFinished())) {
			this.poller = ClockTimer.schedule(this.timeoutChecker);
		}
	}
}
