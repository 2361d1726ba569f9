/*
 * Keeps the billing session in public mutable fields that IabSetupTask and callers read and write
 * directly, so the service, setup flags and purchase listener are shared state. A purchase result
 * goes from handleActivityResult through a parse into IapPurchaseRecord and a signature check,
 * then through notifyPurchase to purchaseListener, with each failure mapped to one of the negative
 * helper codes. queryInventory makes two service calls in turn, owned purchases and then product
 * details, and throws instead of returning a result code. getResponseDesc turns either kind of
 * code into text for the logs.
 */
package com.taltavik.riextensions.iap.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.UnpaidBillingService;
import com.taltavik.riextensions.utilities.Logger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * State and steps of in-app billing (Play billing API 3) that IapManager drives: it binds the
 * service (IabSetupTask), starts the purchase flow through service.getBuyIntent, reads the purchase
 * activity's result, and queries the inventory; consuming goes to service directly. Every purchase
 * is checked against the application's public key (an RSA key, Base64) before it is reported.
 * Until a binding hands over the billing service, service is the unpaid stand-in that this build
 * has in its place (stubs/), which never grants a purchase.
 */
public final class IabHelper {
    /**
     * IabSetupTask passes ITEM_TYPE_SUBS to probe subscription support, and queryInventory asks
     * only for ITEM_TYPE_INAPP.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * The application context rather than the one passed in, so holding the helper keeps no
     * activity alive.
     */
    public Context context;
    /**
     * IabSetupTask replaces this with the bound interface on connection and sets it to null on
     * disconnection, so service calls belong between those two events.
     */
    public IInAppBillingService service = new UnpaidBillingService();
    public ServiceConnection serviceConnection;
    /**
     * IabSetupTask sets setupDone only after in-app support is confirmed, and it stays false when
     * that check fails or throws.
     */
    public boolean setupDone;
    public boolean setupFinished;
    public boolean disposed;
    public boolean subscriptionsSupported;
    /**
     * flagEndAsync clears both, and flagStartAsync reads asyncInProgress to refuse a second
     * operation.
     */
    public boolean asyncInProgress;
    public String asyncOperation = "";
    /**
     * Results carrying any other request code are left to other handlers by handleActivityResult.
     */
    public int requestCode;
    /**
     * Copied into the IapPurchaseRecord that a successful purchase result builds.
     */
    public String purchaseItemType;
    /**
     * When null, purchase outcomes are only logged and go nowhere else.
     */
    public OnPurchaseFinishedListener purchaseListener;
    /**
     * Decoded again on every verification, and an empty or null key makes every verification fail.
     */
    private String signatureBase64;

    public interface OnSetupFinishedListener {
        public void onSetupFinished(IabResult result);
    }

    public interface OnPurchaseFinishedListener {
        public void onPurchaseFinished(IabResult result, IapPurchaseRecord purchase);
    }

    /**
     * The key is not checked here, so a malformed key shows up later as failed signature checks.
     */
    public IabHelper(Context p_context, String p_base64PublicKey)
    {
        context = p_context.getApplicationContext();
        signatureBase64 = p_base64PublicKey;
        logDebug("IAB helper created.");
    }

    /**
     * Once disposed is set, handleActivityResult and queryInventory throw IllegalStateException
     * instead of working.
     */
    public void checkNotDisposed()
    {
        if (disposed)
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    /**
     * Refuses to start an operation while another one is running; the caller then marks its own
     * operation as running.
     */
    public void flagStartAsync(String p_operation)
    {
        if (asyncInProgress)
            throw new IllegalStateException("Can't start async operation (" + p_operation + ") because another async operation(" + asyncOperation + ") is in progress.");
    }

    /**
     * Also runs when no operation is in progress, and then it only resets both fields.
     */
    public void flagEndAsync()
    {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    /**
     * Reads the result of the purchase activity started with requestCode. Returns false for the
     * results of other requests.
     */
    public boolean handleActivityResult(int p_requestCode, int p_resultCode, Intent p_data)
    {
        // Checked before checkNotDisposed, so results of other requests return false even after
        // disposal.
        if (p_requestCode != requestCode)
            return false;
        checkNotDisposed();
        // The operation ends before any outcome is reported, so the listener can start another
        // purchase from its callback without flagStartAsync refusing it.
        flagEndAsync();
        if (p_data == null)
        {
            logError("Null data in IAB activity result.");
            notifyPurchase(new IabResult(-1002, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as 0.
        int response = getResponseCodeFromBundle(p_data.getExtras());
        String purchaseData = p_data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = p_data.getStringExtra("INAPP_DATA_SIGNATURE");
        // RESULT_OK with code 0 is the only success path. RESULT_OK with a code such as 7 passes 7
        // on ("7:Item Already Owned"). RESULT_CANCELED is always -1005, whatever the code, and any
        // other result code is -1006.
        if (p_resultCode == Activity.RESULT_OK && response == 0)
        {
            if (purchaseData == null || dataSignature == null)
            {
                logError("BUG: either purchaseData or dataSignature is null.");
                notifyPurchase(new IabResult(-1008, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            IapPurchaseRecord purchase;
            try
            {
                // Parsed before verifying so the failure log can name the sku; text that is not
                // JSON is reported as -1002.
                purchase = new IapPurchaseRecord(purchaseItemType, purchaseData, dataSignature);
            }
            catch (JSONException e)
            {
                logError("Failed to parse purchase data.");
                e.printStackTrace();
                notifyPurchase(new IabResult(-1002, "Failed to parse purchase data."), null);
                return true;
            }
            // The check runs on the raw purchaseData string, the exact text the signature covers.
            if (!verifySignature(purchaseData, dataSignature))
            {
                logError("Purchase signature verification FAILED for sku " + purchase.sku);
                notifyPurchase(new IabResult(-1003, "Signature verification failed for sku " + purchase.sku), null);
                return true;
            }
            logDebug("Purchase signature successfully verified.");
            // The only outcome that hands the listener a non-null purchase.
            notifyPurchase(new IabResult(0, "Success"), purchase);
        }
        else if (p_resultCode == Activity.RESULT_OK)
        {
            logDebug("Result code was OK but in-app billing response was not OK: " + getResponseDesc(response));
            notifyPurchase(new IabResult(response, "Problem purchashing item."), null);
        }
        else if (p_resultCode == Activity.RESULT_CANCELED)
        {
            logDebug("Purchase canceled - Response: " + getResponseDesc(response));
            notifyPurchase(new IabResult(-1005, "User canceled."), null);
        }
        else
        {
            logError("Purchase failed. Result code: " + p_resultCode + ". Response: " + getResponseDesc(response));
            notifyPurchase(new IabResult(-1006, "Unknown purchase response."), null);
        }
        return true;
    }

    private void notifyPurchase(IabResult p_result, IapPurchaseRecord p_purchase)
    {
        if (purchaseListener != null)
            purchaseListener.onPurchaseFinished(p_result, p_purchase);
    }

    /**
     * Owned in-app items whose signature verifies, and the details of the given products.
     */
    public IapInventory queryInventory(List<String> p_skus) throws RemoteException, JSONException
    {
        checkNotDisposed();
        IapInventory inventory = new IapInventory();
        String packageName = context.getPackageName();
        // 3 is the billing API version, and the null continuation token asks for the first batch
        // of owned items.
        Bundle owned = service.getPurchases(3, packageName, ITEM_TYPE_INAPP, null);
        int response = getResponseCodeFromBundle(owned);
        // A non-zero code aborts the whole query, so neither owned items nor prices are returned.
        if (response != 0)
            throw new IllegalStateException("Error refreshing inventory (querying owned items): " + getResponseDesc(response));
        ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // The two lists are parallel, with the signature for dataList entry i at index i of
        // signatureList.
        for (int i = 0; i < dataList.size(); i++)
        {
            // Purchases whose signature fails are skipped, so the inventory holds only verified
            // ones.
            if (verifySignature(dataList.get(i), signatureList.get(i)))
            {
                IapPurchaseRecord purchase = new IapPurchaseRecord(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i));
                // Keyed by sku, so a later entry with the same product id replaces an earlier one.
                inventory.purchases.put(purchase.sku, purchase);
            }
            else
                logError("Purchase signature verification FAILED. Not adding item.");
        }
        Bundle query = new Bundle();
        // Copied because the Bundle takes an ArrayList and p_skus may be any List.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(p_skus));
        Bundle details = service.getSkuDetails(3, packageName, ITEM_TYPE_INAPP, query);
        response = getResponseCodeFromBundle(details);
        if (response != 0)
            throw new IllegalStateException("Error refreshing inventory (querying prices of items): " + getResponseDesc(response));
        // Each entry is one product's JSON, keyed by its productId in the inventory.
        for (String json : details.getStringArrayList("DETAILS_LIST"))
        {
            IapSkuDetails skuDetails = new IapSkuDetails(json);
            inventory.skuDetails.put(skuDetails.productId, skuDetails);
        }
        return inventory;
    }

    /**
     * True when the signature is the RSA/SHA1 signature of the data under the application's public
     * key; false for anything missing or malformed.
     */
    private boolean verifySignature(String p_signedData, String p_signature)
    {
        // Any of the three being null or empty returns false before any key work.
        if (TextUtils.isEmpty(p_signedData) || TextUtils.isEmpty(signatureBase64) || TextUtils.isEmpty(p_signature))
            return false;
        try
        {
            // The key is read as an X.509 encoded RSA public key after Base64 decoding.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            // The signature covers the UTF-8 bytes of the data string.
            signature.update(p_signedData.getBytes("UTF-8"));
            return signature.verify(Base64.decode(p_signature, Base64.DEFAULT));
        }
        catch (Exception e)
        {
            logError("Signature check failed: " + e);
            return false;
        }
    }

    /**
     * The billing response code of a service answer; a missing code means OK.
     */
    public int getResponseCodeFromBundle(Bundle p_bundle)
    {
        // A null bundle or an absent code both give 0 (OK).
        Object o = p_bundle == null ? null : p_bundle.get("RESPONSE_CODE");
        if (o == null)
            return 0;
        if (o instanceof Integer)
            return ((Integer) o).intValue();
        // The service may store the code as a Long, and it is narrowed to int.
        if (o instanceof Long)
            return (int) ((Long) o).longValue();
        logError("Unexpected type for bundle response code: " + o.getClass().getName());
        // Any other stored type throws instead of guessing a code.
        throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
    }

    /**
     * Each entry is "code:text", and index i holds code i, from 0 to 8.
     */
    private static final String[] BILLING_DESCRIPTIONS = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
            + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
    /**
     * Index i holds code -1000 - i, covering -1000 through -1010.
     */
    private static final String[] HELPER_DESCRIPTIONS = ("-1000:Error/-1001:Remote exception during initialization/-1002:Bad response received/"
            + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
            + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/-1009:Subscriptions not available/"
            + "-1010:Invalid consumption attempt").split("/");

    public static String getResponseDesc(int p_code)
    {
        // For -1003, the index is -1000 - (-1003) = 3, giving "-1003:Purchase signature
        // verification failed".
        if (p_code <= -1000)
        {
            int index = -1000 - p_code;
            if (index < HELPER_DESCRIPTIONS.length)
                return HELPER_DESCRIPTIONS[index];
        }
        else if (p_code >= 0 && p_code < BILLING_DESCRIPTIONS.length)
            return BILLING_DESCRIPTIONS[p_code];
        // Codes outside both tables, such as 9 or -1011, come out as "9:Unknown" or
        // "-1011:Unknown".
        return p_code + ":Unknown";
    }

    public void logDebug(String p_message)
    {
        // Every helper message goes through Logger with this prefix, and errors add the error
        // marker.
        Logger.log("IabHelper: " + p_message);
    }

    public void logError(String p_message)
    {
        Logger.log("IabHelper: In-app billing error: " + p_message);
    }
}
