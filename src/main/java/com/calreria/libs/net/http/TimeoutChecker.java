/*
 * Scheduled through ClockTimer by the manager. It finds key groups whose earliest enqueue time is
 * older than a request's timeout, removes their running futures and sends onTimeout to every
 * request in them. The scan runs under the requestsByKey lock and only collects groups; futures
 * are removed and listeners are called after the lock is released. isValid returns whether any
 * group is still registered.
 */
package com.calreria.libs.net.http;

import com.calreria.libs.collections.MultiHashMap;
import com.calreria.libs.net.http.request.Request;
import com.calreria.libs.utils.clock.TaskCondition;
import com.calreria.libs.utils.thread.PoolFuture;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class TimeoutChecker implements TaskCondition {
    private final HttpRequestManager manager;

    TimeoutChecker(HttpRequestManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean isValid() {
        MultiHashMap timedOutGroups = new MultiHashMap();
        String key;
        HashSet<Request> requests;
        Request request;
        synchronized (this.manager.requestsByKey) {
            for (Map.Entry entry : (Set<Map.Entry>) this.manager.requestsByKey.entrySet()) {
                requests = (HashSet) entry.getValue();
                if ((requests != null) && requests.size() > 0) {
                    // -1 means no positive enqueue time has been seen yet; the loop keeps the
                    // smallest positive one.
                    long enquequeTime = -1L;
                    request = null;
                    for (Iterator iterator = requests.iterator(); iterator.hasNext();) {
                        request = (Request) iterator.next();
                        if (request == null)
                            continue;

                        Long enquequeTimeObject = (Long) request.getAttribute("statistics.enqueque.time");
                        if (enquequeTimeObject == null)
                            continue;

                        if (enquequeTimeObject > 0) {
                            if (enquequeTime == -1) {
                                enquequeTime = enquequeTimeObject;
                                continue;
                            }
                            enquequeTime = Math.min(enquequeTime, enquequeTimeObject);
                        }
                    }

                    // Uses the timeout and key of the last request the inner loop visited.
                    // Example: earliest enqueue at 10000 ms, now 25000 ms and a 15000 ms timeout
                    // give 15000 ≥ 15000, so the group is collected.
                    if (System.currentTimeMillis() - enquequeTime >= request.getTimeout()) {
                        timedOutGroups.put(request.getKey(), requests);
                    }
                }
            }
        }
        if(timedOutGroups.size() > 0){
            for (Iterator iterator = timedOutGroups.entrySet().iterator(); iterator.hasNext(); ) {
                  Map.Entry entry = (Map.Entry)iterator.next();
                  key = (String) entry.getKey();
                  // A group is reported only if its future is still pending. Removing the future
                  // here makes a later poll skip the same group.
                  PoolFuture future = (PoolFuture) manager.runningTasks.remove(key);
                  if (future == null || future.isCancelled() || future.isDone())
                      continue;

                  requests = (HashSet) entry.getValue();
                  if(requests == null || requests.size() <= 0)
                      continue;

                  Iterator requestIterator = requests.iterator();
                  while(requestIterator.hasNext()) {
                      // onTimeout reaches every request in the group, cancelled ones included, and
                      // the group stays in requestsByKey.
                      request = (Request) requestIterator.next();
                      RequestListener listener = request.getListener();
                      if(listener != null) {
                          listener.onTimeout(request);
                      }
                  }
            }
        }
        // Counted after the scan and outside the map's lock.
        return this.manager.requestsByKey.size() > 0;
    }
}
