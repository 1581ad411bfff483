/*
 * Base class for billing operations: subclasses put their client call in start and may override
 * onServiceError. run is the entry point and calls start at once if autoConnect is off or the
 * client is ready. Otherwise it wraps this service in a ConnectionService, which runs it on
 * success or calls onServiceError on failure. The callHaxe helpers post every Haxe callback
 * through Extension.callbackHandler, so Iap.callback runs on that handler's thread.
 */
package org.velritor.extension.iap.service;

import com.android.billingclient.api.BillingClient;

import org.velritor.extension.Extension;
import org.velritor.extension.iap.BillingManager;
import org.velritor.extension.iap.Iap;

public class Service {

    public BillingManager billingManager;
    /**
     * Services that make no client call, or that open the connection themselves, set this to
     * false.
     */
    public boolean autoConnect = true;

    public Service(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    public void start() { }
    public void onServiceError() { }

    public final void run() {
        // Just execute the service directly
        if (!autoConnect || getBillingClient().isReady()) {
            start();
            return;
        }

        // Execute the service, but first ensure the connection is established
        ConnectionService connectionService = new ConnectionService(billingManager, this);
        // ConnectionService has autoConnect off, so its run calls its start directly.
        connectionService.run();
    }

    public final BillingClient getBillingClient() {
        return billingManager.getBillingClient();
    }

    // Posts the call to the Haxe callback on the callback handler
    public final void callHaxe(final String name, final Object[] arguments) {
        // The name and the argument array are captured and used later, when the handler runs the
        // posted task.
        Extension.callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                Iap.callback.call(name, arguments);
            }
        });
    }

    public final void callHaxe0(final String id) {
        // callHaxe0 to callHaxe3 only pack zero to three arguments into the array passed to
        // callHaxe.
        callHaxe(id, new Object[]{});
    }

    public final void callHaxe1(final String id, final Object result) {
        callHaxe(id, new Object[]{result});
    }

    public final void callHaxe2(final String id, final Object result1, final Object result2) {
        callHaxe(id, new Object[]{result1, result2});
    }

    public final void callHaxe3(final String id, final Object result1, final Object result2, final Object result3) {
        callHaxe(id, new Object[]{result1, result2, result3});
    }
}
