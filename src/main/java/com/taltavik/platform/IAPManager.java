/*
 * Drives in-app purchases through the IapManager extension and records ad removal in Storage.
 * purchaseProduct runs the purchase call on a new thread while the calling thread shows a progress
 * spinner. The worker hides the spinner, stores the response code in IAPResponse and, on success
 * or an already-owned reply, hands the purchase to StoreManager.onPurchaseSuccess; on failure it
 * shows a message box instead. removeAds writes the ADS_REMOVED flag that isIAPDone reads back, so
 * the two must agree on the key and on the TRUE value.
 */
package com.taltavik.platform;

import com.taltavik.entities.GameController;
import com.taltavik.riextensions.iap.IapManager;
import com.taltavik.riextensions.iap.IapProduct;
import com.taltavik.riextensions.iap.IapPurchase;
import com.taltavik.store.StoreManager;

public class IAPManager
{
    public static final String IAP_REMOVE_ADS = "remove_ads";

    public static final String IAP_HALF_STORE_PRICE = "mega_sale";
    public static final String IAP_SECOND_CHANCE = "second_chance";
    public static final String IAP_UNLIMITED_LIFES = "unlimited_lives";
    public static final String IAP_DOUBLE_STAR ="star_doubler";
    public static final String IAP_STAR_PACK_1 = "star_pack_1";
    public static final String IAP_STAR_PACK_2 = "star_pack_2";
    public static final String IAP_STAR_PACK_3 = "star_pack_3";
    public static final String IAP_STAR_PACK_4 = "star_pack_4";
    public static final String IAP_STAR_PACK_5 = "star_pack_5";
    public static final String IAP_STAR_PACK_6 = "star_pack_6";
    public static final String IAP_STAR_PACK_7 = "star_pack_7";
    public static final String IAP_STAR_PACK_8 = "star_pack_8";
    public static final String IAP_HAT_2 = "hat_2";
    public static final String IAP_SKIN_3 = "skin_3";
    public static final String IAP_HAT_4 = "hat_4";
    public static final String IAP_SKIN_5 = "skin_5";
    public static final String IAP_COMBO_PACK_1 = "combo_pack_1";
    public static final String IAP_COMBO_PACK_2 = "combo_pack_2";
    public static final String IAP_COMBO_PACK_3 = "combo_pack_3";
    public static final String IAP_QUICK_GAME_PACK = "quick_pack";

    /**
     * Product ids that the already-owned path must not consume; any id not listed here has its
     * existing purchases consumed before it is granted again.
     */
    public static String[] nonConsumableProducts = {IAP_REMOVE_ADS,IAP_SKIN_3, IAP_SKIN_5, IAP_HAT_2, IAP_HAT_4,IAP_UNLIMITED_LIFES,IAP_HALF_STORE_PRICE,IAP_SECOND_CHANCE,IAP_DOUBLE_STAR};

    public static final String ANALYTICS_LOG_EVENT = "IAP_REMOVE_ADS";
    static Thread t;
    public static IapProduct iapProduct;
    public static IapPurchase iapPurchase;
    /**
     * Last response code from IapManager, written by the purchase worker thread;
     * getIAPStringResponse gives names to codes 101 to 105.
     */
    public static int IAPResponse = 0;
    /**
     * Set to true whenever the worker shows an already-owned or failure message box; nothing in
     * this class sets it back to false.
     */
    public static boolean IAP_SHOWN_BOX = false ;


    /**
     * Returns true when the id matches an entry of nonConsumableProducts, ignoring case:
     * REMOVE_ADS gives true, star_pack_1 gives false.
     */
    private static boolean checkForConsumableProducts(String consumablePId){
        boolean respons = false;
        for(int i = 0 ; i < nonConsumableProducts.length ; i++){
            if(consumablePId.equalsIgnoreCase(nonConsumableProducts[i])){
                respons = true ;
                break;
            }
        }
        return respons ;
    }

    /**
     * Queries IapManager's current response code on each call, so the text follows the latest call
     * rather than IAPResponse; an unlisted code comes back as Unknown response followed by the
     * number.
     */
    public static String getIAPStringResponse(){
        String res;
        switch (IapManager.getResponseCode()){
            case 101:
                res  =   "RESPONSE_OK";
                break;
            case 102:
                res  =   "RESPONSE_USER_CANCELLED";
                break;
            case 103:
                res =    "RESPONSE_NOT_CONSUMED";
                break;
            case 104:
                res  =   "RESPONSE_NOT_OWNED";
                break;
            case 105:
                res  =   "RESPONSE_FAILED";
                break;
            default:
                res  =   "Unknown response : "+IapManager.getResponseCode();
                break;
        }
        return res;
    }

    /**
     * Ad removal counts as done only when the stored ADS_REMOVED value is exactly TRUE; a missing
     * key becomes an empty string and gives false.
     */
    public static boolean isIAPDone(){
        String res = Storage.readData("ADS_REMOVED");
        if(res == null){
            res = "";
        }
        Debug.print("isIAPDone"+res.equals("TRUE"));
        return res.equals("TRUE");
    }

    public static void restoreIAPs(){
    }

    /**
     * Returns at once; payload and isConsumable are passed through unchanged to IapManager and
     * StoreManager. The spinner is not cancellable and only the worker hides it.
     */
    public static void purchaseProduct(String productID,String payload,boolean isConsumable)
    {
        Debug.print("IAP request made : "+productID,Debug.INFO);
        try
        {
            new Thread(new Runnable()
            {
                @Override
                public final void run()
                {
                    iapPurchase = IapManager.purchaseProduct(productID,payload);
                    PlatformService.hideProgressSpinner();
                    IAPResponse = IapManager.getResponseCode();

                    // Success needs a returned purchase whose productId matches the requested id;
                    // a purchase for another id falls through to the response-code checks.
                    if(iapPurchase != null && iapPurchase.productId.equals(productID))
                    {
                        Debug.print("IAPManager Success for " + productID+ " response code " + getIAPStringResponse()+" " +
                                " IAP Response "+IAPResponse, Debug.INFO);
                        if(productID.equals(IAP_QUICK_GAME_PACK)) {
                            StoreManager.onPurchaseSuccess(IAP_QUICK_GAME_PACK,iapPurchase,isConsumable);
                        }else {
                            StoreManager.onPurchaseSuccess(productID,iapPurchase,isConsumable);
                        }

                    }
                    // 103: product already owned and not yet consumed
                    else if(IAPResponse == 103)
                    {
                        PlatformService.showMessageBox("Skater Kid", "You have already purchased this product.");
                        IAP_SHOWN_BOX = true ;
                        // If consuming throws, the grant below is skipped; if only the grant
                        // throws, the consume has already taken place.
                        try {
                            if (!checkForConsumableProducts(productID) ) {
                                // Consumes the purchases that getProductInfo reports for the first
                                // product returned for this id.
                                IapManager.consumePurchase(IapManager.getProductInfo(new String[]{productID})[0].purchases);
                            }
                            try {
                                // Reaching this branch means iapPurchase is null or carries
                                // another product id, and that value is passed to StoreManager as
                                // it is.
                                if (productID == IAP_QUICK_GAME_PACK) {
                                    StoreManager.onPurchaseSuccess(IAP_QUICK_GAME_PACK,iapPurchase,isConsumable);
                                } else {
                                    StoreManager.onPurchaseSuccess(productID,iapPurchase,isConsumable);
                                }
                            } catch (Exception e) {
                                Debug.print("Error while Fullfilling");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Debug.print("Error in Consume");
                        }
                    }
                    // 105: purchase failed
                    else if(IAPResponse == 105)
                    {
                        IAP_SHOWN_BOX = true;
                        PlatformService.showMessageBox("Skater Kid", "Failed to complete your request.");
                    }
                }
            }).start();
            PlatformService.showProgressSpinner("Purchase in progress",false);

        }
        catch (Exception e)
        {e.printStackTrace();}
        catch (Error err) {err.printStackTrace();}
        catch (Throwable th) {th.printStackTrace();}

    }

    /**
     * Storing ADS_REMOVED as TRUE makes isIAPDone return true from then on;
     * GameController.videoRequested is also set to true.
     */
    public static void removeAds()
    {
        Debug.print("Removing ads...");
        Storage.saveData("ADS_REMOVED", "TRUE");
        GameController.videoRequested  = true ;
        Debug.print("Removing ads..."+GameController.videoRequested);
    }
}
