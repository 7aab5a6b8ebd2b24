// Stands in for the Easemob chat SDK (com.easemob.EMEventListener): told of each new message.
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
