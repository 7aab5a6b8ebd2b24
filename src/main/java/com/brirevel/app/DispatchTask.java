package com.brirevel.app;

/**
 * Posted to the bus's main-thread handler for sticky messages. It holds the listener and message
 * strongly until it runs.
 */
final class DispatchTask implements Runnable {
    final ListenerRef ref;
	final MessageListener listener;
	final AppMessage message;

	DispatchTask(ListenerRef ref, MessageListener listener,
			AppMessage message) {
        this.ref =ref;
        this.listener = listener;
		this.message = message;
	}

	@Override
	public final void run() {
		this.listener.onMessage(this.message);
	}
}
