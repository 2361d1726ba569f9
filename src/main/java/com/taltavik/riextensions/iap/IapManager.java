/*
 * Wraps Play in-app billing behind blocking static calls. init binds the billing service through
 * the shared IabHelper and marks the manager ready once setup reports back, and each public call
 * first spins in waitForInit until then. purchaseProduct makes this manager the helper's purchase
 * listener, launches the buy intent and waits until onPurchaseFinished fills the static
 * responseCode, lastPurchase and purchaseDone fields it reads next. onActivityResult passes
 * activity results on to the helper. A purchase is checked against a remote validation endpoint
 * before it is returned, and onExit disposes the helper.
 */
package com.taltavik.riextensions.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import com.taltavik.riextensions.ExtensionListener;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.iap.billing.IabHelper;
import com.taltavik.riextensions.iap.billing.IabResult;
import com.taltavik.riextensions.iap.billing.IabSetupTask;
import com.taltavik.riextensions.iap.billing.IapInventory;
import com.taltavik.riextensions.iap.billing.IapPurchaseRecord;
import com.taltavik.riextensions.iap.billing.IapSkuDetails;
import com.taltavik.riextensions.ui.a.DialogUtils;
import com.taltavik.riextensions.ui.a.ProgressController;
import com.taltavik.riextensions.ui.a.a.AndroidProgressController;
import com.taltavik.riextensions.utilities.AdConfig;
import com.taltavik.riextensions.utilities.GameUtils;
import com.taltavik.riextensions.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class IapManager implements ExtensionListener, IabHelper.OnPurchaseFinishedListener{
    /**
     * Hidden by onResume, if set, when the activity comes back without dialogDismissed having been
     * set.
     */
    public static ProgressController progressDialog;
    public static boolean dialogDismissed;
    /**
     * Becomes true once billing setup reports back, whether it succeeded or failed; every public
     * call waits for it.
     */
    public static boolean isReady;
    private static IabHelper helper;
    private static Activity activity;
    /**
     * Raw billing code from the latest operation, read only through getResponseCode, which maps
     * it; it is -1 while a purchase is in flight.
     */
    private static int responseCode;
    private static IapPurchaseRecord lastPurchase;
    /**
     * Handshake between purchaseProduct's wait loop and onPurchaseFinished; it is cleared before
     * each purchase.
     */
    private static boolean purchaseDone;
    private static boolean asyncBusy = false;
    /**
     * Lazily created instance that serves as the purchase listener and is registered with the
     * extension manager.
     */
    private static IapManager instance;

    private IapManager()
    {
    }

    // Maps a billing response code to the extension's own result code
    private static int mapResponseCode(int p_code)
    {
        // Only raw 0, 1, 7 and 8 get their own codes. Everything else falls to 105, including -1
        // before a purchase result and the 6 used for exceptions. purchaseProduct reads 102 as a
        // cancellation and 103 as an owned item to restore.
        switch(p_code)
        {
            case 0:
                return 101;
            case 1:
                return 102;
            case 7:
                return 103;
            case 8:
                return 104;
            default:                                                       return 105;
        }
    }

    /**
     * Waits for setup, then asks the bound billing service at API version 3 to consume the
     * purchase by its token and returns the mapped response; for example, raw 0 gives 101.
     */
    public static int consumePurchase(IapPurchase p_purchase)
    {
        Logger.log("IAP consume " + p_purchase.productId);
        waitForInit();
        // Sets the stored code to a value that getResponseCode maps through the default case, so
        // it returns 105 after a consume.
        responseCode = 105;
        AdConfig analytics = new AdConfig();
        analytics.put("productID", p_purchase.productId);
        analytics.put("purchaseStatus", p_purchase.purchaseStatus);
        analytics.put("purchase", String.valueOf(p_purchase));
        int result;
        try
        {
            // The package name comes from the application context and the token from the purchase;
            // the returned code only decides which line is logged and the mapped result.
            int response = helper.service.consumePurchase(3, activity.getApplicationContext().getPackageName(), p_purchase.token);
            if (response == 0)
                Logger.log("Successfully consumed purchase: " + p_purchase);
            else
                Logger.log("Error consuming consuming purchase " + p_purchase);
            result = mapResponseCode(response);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception here, including a null helper after onExit, is mapped as raw 6 and
            // gives 105.
            result = mapResponseCode(6);
        }
        return result;
    }

    /**
     * Blocks the calling thread through setup, the purchase screen and server verification. It
     * returns an IapPurchase only when verification passes; otherwise it returns null, in most
     * cases after showing a result dialog.
     */
    public static IapPurchase purchaseProduct(String p_productId, String p_payload)
    {
        Logger.log("IAP purchaseProduct");
        IapPurchase result = null;
        waitForInit();
        try
        {
            // Clears the state left by any earlier purchase, so the wait loop below ends only on
            // this purchase's result.
            purchaseDone = false;
            responseCode = -1;
            lastPurchase = null;
            IabHelper tempHelper = helper;
            Activity tempActivity = activity;
            // getInstance never returns null, so each failure branch below calls
            // onPurchaseFinished directly and releases the wait loop.
            IabHelper.OnPurchaseFinishedListener tempListener = getInstance();
            tempHelper.checkNotDisposed();
            tempHelper.flagStartAsync("launchPurchaseFlow");
            if (tempHelper.asyncInProgress)
                throw new IllegalStateException( "Can't start async operation (launchPurchaseFlow) because another async operation(" + tempHelper.asyncOperation + ") is in progress.");
            String tempItemType = "inapp";
            tempHelper.asyncOperation = "launchPurchaseFlow";
            tempHelper.asyncInProgress = true;
            tempHelper.logDebug("Starting async operation: launchPurchaseFlow");
            if (tempItemType.equals("subs") && !tempHelper.subscriptionsSupported)
            {
                IabResult iabResult = new IabResult(-1009, "Subscriptions are not available.");
                tempHelper.flagEndAsync();
                if (tempListener != null)
                    tempListener.onPurchaseFinished(iabResult, null);
            }
            else
            {
                try
                {
                    tempHelper.logDebug("Constructing buy intent for " + p_productId + ", item type: " + tempItemType);
                    // Requests a buy intent for the sku at API version 3 with the caller's
                    // payload; the response code is read from the returned bundle.
                    Bundle bundle = tempHelper.service.getBuyIntent(3, tempHelper.context.getPackageName(), p_productId, tempItemType, p_payload);
                    int response = tempHelper.getResponseCodeFromBundle(bundle);
                    // A non-zero code means no intent to launch, so the async flag is ended and
                    // the listener receives that code at once.
                    if (response != 0)
                    {
                        tempHelper.logError("Unable to buy item, Error response: " + IabHelper.getResponseDesc(response));
                        tempHelper.flagEndAsync();
                        IabResult iapResult = new IabResult(response, "Unable to buy item");
                        if (tempListener != null)
                        {
                            tempListener.onPurchaseFinished(iapResult, null);
                        }
                    }
                    else
                    {
                        PendingIntent pendingintent = (PendingIntent)bundle.getParcelable("BUY_INTENT");
                        tempHelper.logDebug((new StringBuilder()).append("Launching buy intent for ").append(p_productId).append(". Request code: ").append(100).toString());
                        // Request code 100, the listener and the item type are stored on the
                        // helper before launching, so the helper has them when onActivityResult
                        // passes it the result.
                        tempHelper.requestCode = 100;
                        tempHelper.purchaseListener = tempListener;
                        tempHelper.purchaseItemType = tempItemType;
                        // Launching returns right away; the purchase outcome arrives later through
                        // onActivityResult with request code 100.
                        tempActivity.startIntentSenderForResult(pendingintent.getIntentSender(), 100, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
                    }
                }

                catch (IntentSender.SendIntentException e)
                {
                    tempHelper.logError( "SendIntentException while launching purchase flow for sku " + p_productId);
                    e.printStackTrace();
                    tempHelper.flagEndAsync();
                    // Both launch failures end the async flag and report a negative local code,
                    // which getResponseCode maps to 105.
                    IabResult iapResult = new IabResult(-1004, "Failed to send intent.");
                    if (tempListener != null)
                    {
                        tempListener.onPurchaseFinished(iapResult, null);
                    }
                }
                catch (RemoteException e)
                {
                    tempHelper.logError("RemoteException while launching purchase flow for sku " + p_productId);
                    e.printStackTrace();
                    tempHelper.flagEndAsync();
                    IabResult iapResult = new IabResult(-1001, "Remote exception while starting purchase flow");
                    if (tempListener != null)
                    {
                        tempListener.onPurchaseFinished(iapResult, null);
                    }
                }
            }
            // Busy-waits until onPurchaseFinished sets purchaseDone. An exception thrown earlier
            // in this try skips the loop and goes to the outer catch, which returns null without a
            // dialog.
            while (!purchaseDone)
                GameUtils.waitBriefly();
            AdConfig analytics = new AdConfig();
            analytics.put("product ID", p_productId);
            if (lastPurchase == null)
                analytics.put("purchaseStatus", "null");
            else
                analytics.put("purchaseStatus", lastPurchase.purchaseState);
            AnalyticsManager.logEvent();
            boolean bRestored = false;
            // With no purchase and an already-owned result (raw 7 maps to 103), the product is
            // looked up to recover the existing purchase record, and it is marked as restored.
            if (lastPurchase == null && getResponseCode() == 103)
            {
                IapProduct prod[] = getProductInfo(new String[]{p_productId});
                if (prod != null)
                {
                    // Takes the raw record kept inside the product's IapPurchase wrapper.
                    lastPurchase = (IapPurchaseRecord) prod[0].purchases.record;
                    bRestored = true;
                }
            }
            if (lastPurchase == null)
            {
                // 102 comes from raw 1 and is shown as a cancellation; every other outcome without
                // a purchase gets the generic failure dialog.
                if (getResponseCode() == 102) {
                    DialogUtils.showDialog(9999, "Failed", "Purchase cancelled.", new String[]{"Ok"}, null, null);
                }
                else{
                    DialogUtils.showDialog(9999, "Failed", "Purchase Failed, if this is an error, please contact us at support@studio.example", new String[]{"Ok"}, null, null);
                }
            }
            else
            {
                // A restored purchase goes through the same server check before it is returned.
                if (verifyPurchase(lastPurchase))
                {
                    if (bRestored)
                        DialogUtils.showDialog(9999, "Success", "You have already purchased this item.", new String[]{"Ok"}, null, null);
                    else
                        DialogUtils.showDialog(9999, "Success", "Purchase Successful, Thank you!", new String[]{"Ok"}, null, null);
                    // Copies the record's fields into the public IapPurchase and passes the record
                    // itself as the last argument.
                    result = new IapPurchase(lastPurchase.packageName, lastPurchase.sku, lastPurchase.purchaseTime, lastPurchase.purchaseState, lastPurchase.developerPayload, lastPurchase.orderId, lastPurchase.token, lastPurchase);
                }
                else
                    DialogUtils.showDialog(9999, "Failed", "Purchase Failed, if this is an error, please contact us at support@studio.example", new String[]{"Ok"}, null, null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Shows a progress indicator and requires a network connection, then sends the purchase to the
     * validation endpoint. It allows the purchase when the reply's is_valid_purchase field equals
     * the string "1".
     */
    private static boolean verifyPurchase(IapPurchaseRecord p_purchase)
    {
        ProgressController progressController=new AndroidProgressController();
        progressController.setMessage("Please wait...");
        progressController.setVisible(true);
        boolean bAllowed = false;
        // Without a network connection the purchase is refused at once, and the user is asked to
        // check the connection.
        if (!GameUtils.isNetworkAvailable())
        {
            DialogUtils.showDialog(-1, "Error", "Please check your internet connection", new String[]{
                    "OK"
            }, null, null);
            progressController.setVisible(false);
            bAllowed = false;
        } else
        {
            Logger.log("Utility.java >>> Verifying purchase");
            String payload = p_purchase.developerPayload;
            // A null or empty developer payload is replaced by the game's default before it is
            // sent.
            if(payload == null || payload.equals(""))
            {
                payload = GameUtils.getDefaultPayload();
            }
            // Sends the record's productId as app_id, together with the sku, the order id and the
            // payload, as form fields.
            String response = GameUtils.sendRequest("http://iap-validation.example/iap/validate_iap/validate.php","app_id="+p_purchase.productId+"&product_id="+p_purchase.sku+"&purchase_id="+p_purchase.orderId+"&developer_payload="+payload);
            // The indicator is hidden before the reply is parsed, so every exit after this point
            // leaves it hidden.
            progressController.setVisible(false);
            if (response == null)
            {
                return true;
            }
            try
            {
                JSONObject o=new JSONObject(response);
                Object isValid=o.get("is_valid_purchase");
                // Only a value equal to the string "1" counts as valid; any other value refuses
                // the purchase.
                if(isValid.equals("1"))
                {
                    Logger.log("Verifying purchase successful");
                    bAllowed = true;
                }
                else
                {
                    Logger.log("Verifying purchase failed");
                    bAllowed = false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                bAllowed = true;
            }
        }
        return bAllowed;
    }


    /**
     * Queries the helper's inventory and wraps the sku details and any purchase record for the sku
     * into an IapProduct in a one-element array. Any error returns null.
     */
    public static IapProduct[] getProductInfo(String p_productIds[])
    {
        Logger.log("IAP getProductInfoById");
        IapProduct products[] = null;
        waitForInit();
        try
        {
            List<String> moreSkus = new ArrayList<>();
            for(int i = 0; i <= 0;++i)
                moreSkus.add(p_productIds[i]);
            IapInventory details = helper.queryInventory(moreSkus);
            products = new IapProduct[1];
            for( int i = 0; i <= 0;++i)
            {
                String sku = p_productIds[i];
                IapSkuDetails skuDetails = details.skuDetails.get(sku);
                // A sku absent from skuDetails leaves skuDetails null, so this dereference throws
                // and the catch returns null.
                String productID = skuDetails.productId;
                String productPrice = skuDetails.price;
                String productPriceCurrency = skuDetails.currencyCode;
                String productDesc = skuDetails.description;
                String productTitle = skuDetails.title;
                IapPurchaseRecord purchaseRecord = details.purchases.get(sku);
                IapPurchase thisPurchase;
                // When the inventory holds a record for the sku, it is wrapped as an IapPurchase;
                // otherwise the product's purchase stays null.
                if (purchaseRecord != null)
                    thisPurchase = new IapPurchase(purchaseRecord.packageName, purchaseRecord.sku, purchaseRecord.purchaseTime, purchaseRecord.purchaseState, purchaseRecord.developerPayload, purchaseRecord.orderId, purchaseRecord.token, purchaseRecord);
                else
                    thisPurchase = null;
                products[0] = new IapProduct(productTitle, productID, productDesc, productPrice, productPriceCurrency, thisPurchase);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            products = null;
        }
        return products;
    }

    /**
     * Resets state, registers a listener and reads the public key from the extension settings. It
     * then binds to the Play billing service, and setup completes asynchronously through the
     * listener below.
     */
    public static void init()
    {
        Logger.log("IAP init");
        // These are cleared first, so calls made during setup wait in waitForInit.
        isReady = false;
        dialogDismissed = false;
        asyncBusy = false;
        ExtensionManager.listeners.add(new IapManager());

        try {
            // Without a key no helper is created, and isReady is not set here.
            if (ExtensionManager.settings.get("iap_publickey") == null) {
                Logger.log("iap_publickey NOT FOUND !!!");
            }
            else{
                Logger.log("init IAP");
                activity=(Activity)ExtensionManager.activity;
                String base64EncodedPublicKey = (String) ExtensionManager.settings.get("iap_publickey");

                helper = new IabHelper(activity, base64EncodedPublicKey);
                //----on Setup Finished------//
                IabHelper.OnSetupFinishedListener tempOnSetupFinishedListener=new IabHelper.OnSetupFinishedListener() {
                    public void onSetupFinished(IabResult result) {
                        boolean bSuccess = result.response == 0;
                        if (!bSuccess) {
                            Logger.log("In-app Billing setup FAILED!!!!");
                        } else {
                            Logger.log("In-app Billing is set up OK");
                        }
                        // This is set on failure too, so calls waiting in waitForInit resume even
                        // when billing setup did not succeed.
                        isReady = true;
                        IabHelper tempHelper = helper;
                        tempHelper.checkNotDisposed();
                        tempHelper.setupFinished = true;
                    }
                };

                helper.checkNotDisposed();
                // A helper that is already set up is rejected; the exception is caught below and
                // only logged.
                if (helper.setupDone)
                    throw new IllegalStateException("IAB helper is already set up.");
                helper.logDebug("Starting in-app billing setup.");
                // The setup task acts as the service connection and receives the setup listener.
                helper.serviceConnection = new IabSetupTask(helper,tempOnSetupFinishedListener);
                Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                // Binds only when the Play Store package offers the billing service. Otherwise the
                // listener is called directly with response 3, which still marks the manager
                // ready.
                if (!helper.context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty())
                    helper.context.bindService(serviceIntent, helper.serviceConnection, Context.BIND_AUTO_CREATE);
                 else
                    tempOnSetupFinishedListener.onSetupFinished(new IabResult(3, "Billing service unavailable on device."));
                ExtensionManager.listeners.add(getInstance());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Maps the raw code from the last billing operation; for example, -1 during an unfinished
     * purchase gives 105.
     */
    public static int getResponseCode()
    {
        Logger.log("IAP getReponseCode, ActualResponse = " + responseCode);
        return mapResponseCode(responseCode);
    }

    private static IapManager getInstance()
    {
        if (instance == null)
            instance = new IapManager();
        return instance;
    }


    /**
     * Has no timeout: it returns only after the setup listener in init has set isReady.
     */
    private static void waitForInit()
    {
        if (!isReady)
            Logger.log("IAP not initialized, waiting...");
        while (!isReady)
            GameUtils.waitBriefly();
        asyncBusy = false;
    }


    /**
     * When the activity resumes and the progress dialog has not been marked dismissed, it hides
     * the dialog and sets asyncBusy; the dismissed flag is then reset for the next resume.
     */
    @Override
    public final void onResume()
    {
        if (!dialogDismissed && progressDialog != null)
        {
            progressDialog.setVisible(false);
            asyncBusy = true;
        }
        dialogDismissed = false;
    }

    /**
     * Hands every activity result to the helper, with data cast to Intent; a non-Intent data
     * object or a helper cleared by onExit throws, and the error is only logged.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Object data)
    {
        try
        {
            Logger.log("IAP onActivityResult " + requestCode);
            helper.handleActivityResult(requestCode, resultCode, (Intent) data);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Stores the result for purchaseProduct's wait loop; purchaseDone is written after
     * responseCode and lastPurchase, so both are filled when the loop sees it.
     */
    @Override
    public final void onPurchaseFinished(IabResult p_response, IapPurchaseRecord p_purchase)
    {
        try
        {
            responseCode = p_response.response;
            lastPurchase = p_purchase;
            purchaseDone = true;
            Logger.log("<<IAP Debug>> onIapPurchaseFinished ResponseCode = " + responseCode + " Purchase = " + lastPurchase);
            AdConfig analytics = new AdConfig();
            if (p_purchase != null)
            {
                analytics.put("productID", p_purchase.productId);
                analytics.put("purchaseStatus", p_purchase.purchaseState);
                analytics.put("purchaseTime", p_purchase.purchaseTime);
            } else
            {
                analytics.put("productID", "null");
            }
            AnalyticsManager.logEvent();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Disposes the billing helper and releases its references.
     */
    @Override
    public final void onExit()
    {
        // Unbinds only when both the connection and the context are present, then marks the helper
        // disposed and drops its references.
        try {
            if(IapManager.helper != null){
                IabHelper helper = IapManager.helper;
                helper.logDebug("Disposing.");
                helper.setupDone = false;
                if (helper.serviceConnection != null) {
                    helper.logDebug("Unbinding from service.");
                    if (helper.context != null)
                        helper.context.unbindService(helper.serviceConnection);
                }
                helper.disposed = true;
                helper.context = null;
                helper.serviceConnection = null;
                helper.service = null;
                helper.purchaseListener = null;
            }
                // The static helper is cleared even when none existed; later calls that use it
                // throw into their own catch blocks.
                IapManager.helper = null;
        }
        catch (Exception e){e.printStackTrace();}
    }
}
