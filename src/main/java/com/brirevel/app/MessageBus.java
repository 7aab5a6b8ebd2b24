/*
 * Publish-subscribe bus keyed by action string and integer type. A subscriber registers a listener
 * with an AppMessage naming the action, the types and a session id. dispatch finds the entries for
 * the incoming action and type, copies payload and type into each subscriber's own AppMessage, and
 * calls the listener directly or on the main thread. Entries hold weak references, so subscribers
 * must keep their AppMessage reachable.
 */
package com.brirevel.app;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calreria.libs.collections.IntKeyListMap;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class MessageBus {

	private ReadWriteLock lock;
	/**
	 * Maps each action to an IntKeyListMap from type to a list of ListenerRef.
	 */
	private Map listeners = null;

	final ReferenceQueue refQueue = new ReferenceQueue();

	private Handler handler = new Handler(Looper.getMainLooper());

	MessageBus() {
		this.lock = new ReentrantReadWriteLock();
		this.listeners = new HashMap();
	}

	public final void addListener(MessageListener l, AppMessage m) {
		if ((l == null) || (m == null) || (TextUtils.isEmpty(m.action))
				|| (TextUtils.isEmpty(m.sessionId))) {
			return;
		}

		Lock wl = this.lock.writeLock();
		try {
			wl.lock();
			// One ListenerRef is shared by all of the message's types. For example, types 100003
			// and 100005 put the same entry in both lists.
			ListenerRef ref = new ListenerRef(this, l, m);
			String actionKey = m.action;
			IntKeyListMap ikl = (IntKeyListMap) this.listeners.get(actionKey);
			if (ikl == null) {
				ikl = new IntKeyListMap();
				this.listeners.put(actionKey, ikl);
			}

			Integer[] types = m.getTypes();
			for (int t : types) {
				pruneDeadRefs(ikl, t);
				ikl.add(t, ref);
			}

		} finally {
			wl.unlock();
		}
	}

	public final void removeListener(AppMessage m) {
		if ((m == null) || (TextUtils.isEmpty(m.action))
				|| (TextUtils.isEmpty(m.sessionId))) {
			return;
		}

		Lock wl = this.lock.writeLock();
		try {
			wl.lock();
			// Removes each entry whose subscription has the same session id, ignoring case, plus
			// any entry whose listener was collected.
			IntKeyListMap ikl = (IntKeyListMap) this.listeners.get(m.action);
			if (ikl == null) {
				return;
			}

			Integer[] types = m.getTypes();

			for (int t : types) {
				List refs = ikl.getList(t);
				if ((refs == null) || (refs.size() <= 0)) {
					continue;
				}

				Iterator i = refs.iterator();
				while (i.hasNext()) {
					ListenerRef r = (ListenerRef) i.next();
					if (r == null) {
						continue;
					}

					AppMessage lm = r.getMessage();
					if ((lm != null)
							&& (lm.sessionId.equalsIgnoreCase(m.sessionId))) {
						i.remove();
						continue;
					}

					if (r.getListener() == null) {
						i.remove();
					}

				}

			}

		} finally {
			wl.unlock();
		}
	}

	private static void pruneDeadRefs(IntKeyListMap ikl, int type) {
		if ((ikl == null) || (ikl.size() <= 0)) {
			return;
		}

		List refs = ikl.getList(type);
		if ((refs == null) || (refs.size() <= 0)) {
			return;
		}

		Iterator i = refs.iterator();
		while (i.hasNext()) {
			ListenerRef r = (ListenerRef) i.next();

			if ((r == null) || (r.getListener() == null)
					|| (r.getMessage() == null)) {
				i.remove();
			}
		}
	}

	public final void dispatch(AppMessage m) {
		if ((m == null) || (TextUtils.isEmpty(m.action))) {
			return;
		}

		Collection refs = null;

		// The write lock is taken even for dispatch because pruneDeadRefs removes entries.
		Lock wl = this.lock.writeLock();

		try {
			wl.lock();
			IntKeyListMap ikl = (IntKeyListMap) this.listeners.get(m.action);

			if (ikl != null) {
				pruneDeadRefs(ikl, m.type);

				List typeRefs = ikl.getList(m.type);
				if (typeRefs != null) {
					// Copying the list lets the callbacks run outside the lock over a snapshot, so
					// they may add or remove subscriptions during delivery.
					refs = new ArrayList(typeRefs);
				}
			}
		} finally {
			wl.unlock();
		}

		if (refs == null) {
			return;
		}

		for (Iterator i = refs.iterator(); i.hasNext();) {
			ListenerRef r = (ListenerRef) i.next();

			MessageListener l = r.getListener();
			if (l == null) {
				continue;
			}

			AppMessage lm = r.getMessage();
			if (lm != null) {
				// The subscriber's own message object is overwritten here, so a later dispatch can
				// change it before an earlier main-thread delivery runs. DispatchTask keeps its
				// own copy of payload and type for this reason.
				lm.payload = m.payload;
				lm.type = m.type;

				// onMainThread messages are delivered on the main thread
				if (lm.onMainThread) {
					r.bus.handler.post(new DispatchTask(r, l, lm));
				} else {
					// Other messages are delivered synchronously on the dispatching thread.
					l.onMessage(lm);
				}
			}

			continue;
		}
	}

}
