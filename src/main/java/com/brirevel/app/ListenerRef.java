/*
 * One bus subscription entry, holding both the listener and the subscription message weakly so the
 * bus keeps neither alive. The bus prunes the entry once either is collected.
 */
package com.brirevel.app;

import java.lang.ref.WeakReference;

final class ListenerRef {
	final MessageBus bus;
	private final WeakReference<MessageListener> listenerRef;
	private final WeakReference<AppMessage> messageRef;

	public ListenerRef(MessageBus bus,
			MessageListener listener, AppMessage message) {
		this.bus = bus;
		this.listenerRef = new WeakReference(listener,
				this.bus.refQueue);
		this.messageRef = new WeakReference(message);
	}

	public final MessageListener getListener() {
		return this.listenerRef.get();
	}

	public final AppMessage getMessage() {
		return this.messageRef.get();
	}

}
