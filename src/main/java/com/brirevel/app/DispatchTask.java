package com.brirevel.app;

/**
 * Posted to the bus's main-thread handler for onMainThread messages. It holds the listener and message
 * strongly until it runs, and keeps the payload and type of its own dispatch, so a later dispatch
 * before it runs does not replace them.
 */
final class DispatchTask implements Runnable {
    final ListenerRef ref;
	final MessageListener listener;
	final AppMessage message;
	final Object payload;
	final int type;

	DispatchTask(ListenerRef ref, MessageListener listener,
			AppMessage message) {
        this.ref =ref;
        this.listener = listener;
		this.message = message;
		this.payload = message.payload;
		this.type = message.type;
	}

	@Override
	public final void run() {
		this.message.payload = this.payload;
		this.message.type = this.type;
		this.listener.onMessage(this.message);
	}
}
