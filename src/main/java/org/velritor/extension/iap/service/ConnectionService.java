/*
 * Connects the billing client and routes the outcome either to a waiting service or to a Haxe
 * callback. start passes this object as the connection listener, and both setup results and
 * disconnects end in onServiceConnected. With a service to run, success runs it and failure calls
 * its onServiceError. Without one, the result goes to Haxe as "onServiceConnected".
 */
package org.velritor.extension.iap.service;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import org.velritor.extension.iap.BillingManager;

public class ConnectionService extends Service implements BillingClientStateListener {

    /**
     * Starts true and is cleared on the first success; after that, failures without a service to
     * run are dropped.
     */
    public boolean sendFailure = true;
    public Service serviceToRun;

    public ConnectionService(BillingManager billingManager) {
        this (billingManager, null);
    }

    public ConnectionService(BillingManager billingManager, Service serviceToRun) {
        super(billingManager);
        // Lets Service.run call start directly; otherwise, with the client not ready, run would
        // keep wrapping this object in new ConnectionService instances.
        autoConnect = false;

        this.serviceToRun = serviceToRun;
    }

    @Override
    public void onBillingServiceDisconnected() {
        // A disconnect counts as a failed connection.
        onServiceConnected(false);
    }

    @Override
    public void onBillingSetupFinished(BillingResult setupResult) {
        int responseCode = setupResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
            // A timed out setup is ignored
            return;
        }

        // Any code other than OK or SERVICE_TIMEOUT counts as a failure.
        onServiceConnected(responseCode == BillingClient.BillingResponseCode.OK);
    }

    public void onServiceConnected(boolean isSuccess) {
        if (serviceToRun != null) {
            if (isSuccess) {
                serviceToRun.run();
            } else {
                serviceToRun.onServiceError();
            }
            // A wrapped connection never reaches Haxe and never changes sendFailure.
            return;
        }

        // Without a service to run, a failure is only reported until the first success
        if (!isSuccess && !sendFailure) {
           return;
        }
        // Example without a service to run: fail, fail, success, fail sends false, false, true to
        // Haxe, and the last failure is dropped.
        if(isSuccess) {
            sendFailure = false;
        }

        callHaxe1("onServiceConnected", isSuccess);
    }

    @Override
    public void start() {
        getBillingClient().startConnection(this);
    }
}
