package com.brirevel.app;

/**
 * Callback from MessageBus. It receives the subscriber's own AppMessage, on the dispatching thread
 * unless the message is sticky.
 */
public abstract interface MessageListener {
	public abstract void onMessage(AppMessage message);
}
