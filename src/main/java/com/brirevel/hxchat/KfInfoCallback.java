package com.brirevel.hxchat;

import com.brirevel.entity.KfInfoEntity;

/**
 * Told when the customer-service list has been loaded from the server.
 */
public interface KfInfoCallback {

	void onKfInfoLoaded(KfInfoEntity kfInfo);
}
