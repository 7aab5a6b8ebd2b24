package com.brirevel.app;

/**
 * Callback from MessageBus. It receives the subscriber's own AppMessage, on the dispatching thread
 * unless the subscription asks for the main thread (onMainThread).
 */
public abstract interface MessageListener {
	public abstract void onMessage(AppMessage message);
}
