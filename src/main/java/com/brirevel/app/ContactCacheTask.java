/*
 * Runnable that loads the contact cache; initSdks posts it to the background worker.
 */
package com.brirevel.app;

import com.brirevel.crypto.ContactLoader;

final class ContactCacheTask implements Runnable {
    final BrireVelApp app;

    ContactCacheTask(BrireVelApp app) {
        this.app =app;
    }

    @Override
    public final void run() {
        ContactLoader.loadCache();
    }

}
