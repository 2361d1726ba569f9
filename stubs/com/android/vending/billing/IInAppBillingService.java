package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the Play Store's in-app billing service interface, version 3 (not served; the
 * Play Store binds it for the intent com.android.vending.billing.InAppBillingService.BIND).
 * Only the calls that the project's IabHelper makes. UnpaidBillingService answers them.
 */
public interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    final class Stub {
        private Stub() {
        }

        /**
         * This build holds no client for the Play Store's billing binder, so whatever binder the
         * binding hands over, the unpaid stand-in answers.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            return new UnpaidBillingService();
        }
    }
}
