/*
 * On connection it swaps the helper's service for the bound interface, checks API 3 in-app support
 * and then subscription support, and only after that sets setupDone. The listener gets at most one
 * result for each connection: the billing code when in-app billing is unsupported, -1001 when
 * either check throws, and 0 otherwise. When the helper is already disposed, nothing is changed or
 * reported. A null listener is allowed and is skipped.
 */
package com.taltavik.riextensions.iap.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * The connection to the Play billing service that IapManager.init binds. Once connected it checks
 * that in-app billing (API 3) is supported, notes whether subscriptions are, marks the helper set
 * up and reports the outcome to the listener.
 */
public final class IabSetupTask implements ServiceConnection {
    private final IabHelper helper;
    private final IabHelper.OnSetupFinishedListener listener;

    public IabSetupTask(IabHelper p_helper, IabHelper.OnSetupFinishedListener p_listener)
    {
        helper = p_helper;
        listener = p_listener;
    }

    @Override
    public void onServiceConnected(ComponentName p_name, IBinder p_binder)
    {
        // Returns before touching the service, so a disposed helper gets no report.
        if (helper.disposed)
            return;
        helper.logDebug("Billing service connected.");
        helper.service = IInAppBillingService.Stub.asInterface(p_binder);
        String packageName = helper.context.getPackageName();
        try
        {
            helper.logDebug("Checking for in-app billing 3 support.");
            int response = helper.service.isBillingSupported(3, packageName, IabHelper.ITEM_TYPE_INAPP);
            if (response != 0)
            {
                helper.subscriptionsSupported = false;
                if (listener != null)
                    listener.onSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                return;
            }
            // A failed subscription check only clears the flag, and setup still counts as
            // successful.
            helper.subscriptionsSupported = helper.service.isBillingSupported(3, packageName, IabHelper.ITEM_TYPE_SUBS) == 0;
            helper.setupDone = true;
        }
        catch (RemoteException e)
        {
            // A throw from either check ends up here with setupDone still false.
            if (listener != null)
                listener.onSetupFinished(new IabResult(-1001, "RemoteException while setting up in-app billing."));
            e.printStackTrace();
            return;
        }
        if (listener != null)
            listener.onSetupFinished(new IabResult(0, "Setup successful."));
    }

    @Override
    public void onServiceDisconnected(ComponentName p_name)
    {
        helper.logDebug("Billing service disconnected.");
        // Later calls through helper.service need a new connection to restore it.
        helper.service = null;
    }
}
