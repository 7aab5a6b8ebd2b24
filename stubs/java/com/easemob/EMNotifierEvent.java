// Stands in for the Easemob chat SDK (com.easemob.EMNotifierEvent): a new message event.
package com.easemob;

public class EMNotifierEvent {

	private final Object data;

	public EMNotifierEvent(Object data) {
		this.data = data;
	}

	/** The message that arrived (an EMMessage). */
	public Object getData() {
		return data;
	}
}
