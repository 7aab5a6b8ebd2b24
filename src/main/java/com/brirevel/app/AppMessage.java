/*
 * An AppMessage serves both as a bus subscription (action, types, sessionId) and as the message
 * that gets delivered.
 */
package com.brirevel.app;

public final class AppMessage {
	public String action;
	public int type;
	public Object payload;
	public String sessionId;
	public boolean onMainThread;
	public boolean singleUse;
	private Integer[] types;

	public AppMessage() {
		this.onMainThread = false;
		this.singleUse = false;
	}

	public AppMessage(Integer... types) {
		this.types = types;
	}

	public final Integer[] getTypes() {
		// The fallback array is built once, so later writes to type by MessageBus.dispatch do not
		// change the subscription's keys.
		if (this.types == null) {
			this.types = new Integer[1];
			this.types[0] = this.type;
		}
		return this.types;
	}
}
