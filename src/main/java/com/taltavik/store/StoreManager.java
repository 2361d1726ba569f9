/*
 * Keeps the store's item table and runs purchases against it. loadItems builds one StoreItem per
 * id and restores each level from storage. purchaseItem then either starts an in-app billing
 * purchase, whose result returns in onPurchaseSuccess through the popup held in purchaseListener,
 * or spends stars after checkUpgradeCost approves and hands the result to the popup or to
 * applyItemEffect. The label and state getters read the same levels and costs, so loadItems must
 * run before any of them. The price multiplier, the listener and the three maps are static and
 * shared by every caller.
 */
package com.taltavik.store;

import com.taltavik.entities.GameConstants;
import com.taltavik.entities.Player;
import com.taltavik.entities.StarCounter;
import com.taltavik.platform.Debug;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IapManager;
import com.taltavik.riextensions.iap.IapPurchase;
import com.taltavik.store.popup.AnimatedPopup;

public final class StoreManager
{
    public static final class ItemTiers
    {
        public static int[] tier1 = {500, 2, 18, 20};
        public static int[] tier2 = {2000, 3, 32, 19, 22, 27};
        public static int[] tier3 = {4000, 34, 1, 11, 31, 30, 22};

        /**
         * The map holds references to the tier arrays themselves, so changing an element of tier1,
         * tier2 or tier3 also changes what tiersByKey returns. The fields are not final, so
         * assigning a new array to tier1 later would leave the map pointing at the old one.
         */
        public static DictionaryKeyValue<Integer, int[]> tiersByKey = new DictionaryKeyValue<Integer, int[]>();

        // The combo packs, 207 to 209, grant the item ids of one tier each.
        static
        {
            tiersByKey.put(207, tier1);
            tiersByKey.put(208, tier2);
            tiersByKey.put(209, tier3);
        }
    }

    /**
     * A store entry whose progress is a single int level. The level indexes costs one step ahead,
     * so getNextCost reads costs[level + 1]. An item with one cost is bought once, and an item
     * with several costs is bought level by level.
     */
    public static final class StoreItem
    {
        private int[] costs;
        public boolean isOneTime;
        public boolean isUpgradable;
        /**
         * Set in addItem when a product id is given; purchaseItem and getItemLabel use it to
         * choose between billing and stars.
         */
        private boolean isPurchasable;
        public int itemId;
        /**
         * Shared by all items: loadItems sets it from the Mega Sale level and applyItemEffect(25,
         * …) can change it. It only affects prices computed after the change.
         */
        public static float priceMultiplier = 1;
        int maxLevel, level;
        /**
         * Returns -1 once no further level exists, which checkUpgradeCost reads as fully bought.
         * Example with costs {200, 400, 800}: level -1 gives 200, level 0 gives 400, level 1 gives
         * 800 and level 2 gives -1; with the multiplier at 0.5, level 1 gives 400. The int cast
         * truncates the float product.
         */
        public final int getNextCost()
        {
            if (level + 1 >= maxLevel)
                return -1;

            int cost = (int) (costs[level + 1] * priceMultiplier);

            return cost;
        }

        /**
         * Advances and saves the level only when isOneTime is false. Items with isOneTime true
         * keep their level, so getNextCost keeps offering the same cost and they stay buyable
         * again and again. The level is capped at maxLevel, one past the last cost index, where
         * getNextCost already returns -1.
         */
        public final void upgrade()
        {
            if (isOneTime == false)
            {
                // upgradable or consumable
                level++;
                if (level >= maxLevel)
                    level = maxLevel;

                // Same key addItem reads, so the new level is what the next loadItems restores.
                Storage.saveData("STORE_ITEM_" + itemId, level + "");
            }
        }
    }

    /**
     * Popup of the last billing purchase started by purchaseItem; onPurchaseSuccess reports to it.
     * Only purchaseItem assigns it, so it stays set after a purchase completes.
     */
    public static AnimatedPopup purchaseListener;

    private static DictionaryKeyValue<Integer, StoreItem> items = new DictionaryKeyValue<Integer, StoreItem>();
    /**
     * Product id to item id, used by onPurchaseSuccess to find which item a billing result belongs
     * to.
     */
    public static DictionaryKeyValue<String, Integer> productIdMap = new DictionaryKeyValue<String, Integer>();
    /**
     * Item id to product id; the product id doubles as the storage key of the price record read by
     * getItemLabel and getStoredDetail.
     */
    public static DictionaryKeyValue<Integer, String> storageKeys = new DictionaryKeyValue<Integer, String>();

    public static StoreItem getItem(int id)
    {
        return items.get(id);
    }

    /**
     * Fills the item table, the ids the store cards pass in, and reads each bought level back from
     * STORE_ITEM_<id>. A level of -1 means not bought, so costs[0] is the first price, and maxLevel
     * is the number of costs. Items with a product id are paid through in-app billing and cost no
     * stars; their price record ("@"-separated: name, product id, description, price, currency) is
     * stored under the product id. A bought Mega Sale (25) keeps store prices halved.
     */
    public static void loadItems()
    {
        // All three maps are cleared first so a repeated loadItems rebuilds them without entries
        // from the previous call.
        items.clear();
        productIdMap.clear();
        storageKeys.clear();

        // Characters: bought once, then selectable again. The custom character (13), TED (0) and
        // his no-cap hat (10) are owned from the start; each skin also selects its hat.
        addItem(13, 0, false, true, null, 0);
        addItem(0, 0, false, true, null, 0);
        addItem(1, -1, false, true, null, 1000);
        addItem(2, -1, false, true, null, 500);
        addItem(33, -1, false, true, null, 2000);
        addItem(3, -1, false, true, "skin_3", 0);
        addItem(34, -1, false, true, "skin_5", 0);
        addItem(10, 0, false, true, null, 0);
        addItem(27, -1, false, true, null, 1000);
        addItem(29, -1, false, true, null, 500);
        addItem(31, -1, false, true, null, 2000);
        addItem(30, -1, false, true, "hat_2", 0);
        addItem(32, -1, false, true, "hat_4", 0);

        // Power ups: levels bought one after another, and Double Jump once.
        addItem(4, -1, false, false, null, 200, 400, 800);
        addItem(9, -1, false, false, null, 100, 250, 500, 1000);
        addItem(16, -1, false, false, null, 1500);

        // Utilities: lives and checkpoints can be bought again and again; the rest once.
        addItem(17, -1, true, false, null, 100);
        addItem(18, -1, true, false, null, 180);
        addItem(19, -1, true, false, null, 400);
        addItem(26, -1, true, false, null, 100);
        addItem(20, -1, true, false, null, 180);
        addItem(22, -1, true, false, null, 400);
        addItem(23, -1, false, false, null, 2500);
        addItem(21, -1, false, false, "star_doubler", 0);
        addItem(201, -1, false, false, "remove_ads", 0);
        addItem(25, -1, false, false, "mega_sale", 0);
        addItem(24, -1, false, false, "second_chance", 0);
        addItem(11, -1, false, false, "unlimited_lives", 0);

        // Star packs: the free video, then the packs sold through billing, consumed on purchase.
        addItem(206, -1, true, false, null, 0);
        addItem(207, -1, true, false, "combo_pack_1", 0);
        addItem(208, -1, true, false, "combo_pack_2", 0);
        addItem(209, -1, true, false, "combo_pack_3", 0);
        addItem(202, -1, true, false, "star_pack_1", 0);
        addItem(203, -1, true, false, "star_pack_2", 0);
        addItem(204, -1, true, false, "star_pack_3", 0);
        addItem(205, -1, true, false, "star_pack_4", 0);
        addItem(210, -1, true, false, "star_pack_5", 0);
        addItem(211, -1, true, false, "star_pack_6", 0);
        addItem(212, -1, true, false, "star_pack_7", 0);
        addItem(215, -1, true, false, "quick_pack", 0);

        // Needs item 25 to be added above, or getItem(25) finds nothing. It also replaces any
        // multiplier set earlier by applyItemEffect, using only whether 25 has been bought (level
        // 0 or more).
        StoreItem.priceMultiplier = getItem(25).level >= 0 ? 0.5f : 1;
    }

    /**
     * The varargs costs array is kept as is and its length becomes maxLevel. Billing items pass a
     * single 0, so they cost no stars and count as owned after one level. The level argument only
     * becomes the default handed to Storage.readData; a stored value that is not numeric makes
     * parseInt throw NumberFormatException.
     */
    private static void addItem(int id, int level, boolean isOneTime, boolean isUpgradable, String productId, int... costs)
    {
        StoreItem item = new StoreItem();
        item.itemId = id;
        item.costs = costs;
        item.maxLevel = costs.length;
        item.level = Integer.parseInt(Storage.readData("STORE_ITEM_" + id, level + ""));
        item.isOneTime = isOneTime;
        item.isUpgradable = isUpgradable;
        item.isPurchasable = productId != null;
        items.put(id, item);
        // Only billing items enter the two product maps, so productIdMap and storageKeys hold
        // exactly the ids given a product id.
        if (productId != null)
        {
            productIdMap.put(productId, id);
            storageKeys.put(id, productId);
        }
    }

    /**
     * Raises the item's level through upgrade() before the id-specific effect, so the saved level
     * changes even for ids with no case below; the checkpoint ids 26, 20 and 22 get only that.
     * optionSelected is tested as optionSelected + 1: -1 takes the first branch and 0 the second,
     * and other values change nothing. The exception is id 16, where any value other than -1 sets
     * level 2.
     */
    public static void applyItemEffect(int id, int optionSelected)
    {
        StoreItem item = getItem(id);
        item.upgrade();

        switch (id)
        {
            // Each skin case sets Player.skin and saves the item id as text, not the skin index:
            // id 33 selects skin4 and saves "33", and id 34 selects skin5 and saves "34".
            case 3:
                Player.skin = Player.PlayerSkin.skin3;
                Storage.saveData("PLAYER_SKIN_STORAGE", "3");
                break;
            case 0:
                Player.skin = Player.PlayerSkin.skin0;
                Storage.saveData("PLAYER_SKIN_STORAGE", "0");

                break;
            case 1:
                Player.skin = Player.PlayerSkin.skin1;
                Storage.saveData("PLAYER_SKIN_STORAGE", "1");

                break;
            case 2:
                Player.skin = Player.PlayerSkin.skin2;
                Storage.saveData("PLAYER_SKIN_STORAGE", "2");

                break;
            case 33:
                Player.skin = Player.PlayerSkin.skin4;
                Storage.saveData("PLAYER_SKIN_STORAGE", "33");
                break;
            case 34:
                Player.skin = Player.PlayerSkin.skin5;
                Storage.saveData("PLAYER_SKIN_STORAGE", "34");
                break;

            case 25:
                if (optionSelected + 1 == 0)
                {
                    StoreItem.priceMultiplier = 1;
                } else if (optionSelected + 1 == 1)
                {
                    StoreItem.priceMultiplier = 0.5f;
                }
                break;
            case 23:
                if (optionSelected + 1 == 0)
                {
                    GameConstants.screenScaleA = 0;
                } else if (optionSelected + 1 == 1)
                {
                    GameConstants.screenScaleA = GameConstants.maxCounter;
                }

                break;
            case 11:
                if (optionSelected + 1 == 0)
                {
                    GameConstants.debugFlagA = false;
                } else if (optionSelected + 1 == 1)
                {
                    GameConstants.debugFlagA = true;
                }
                break;
            case 21:
                if (optionSelected + 1 == 0)
                {
                    GameConstants.debugFlagB = false;
                } else if (optionSelected + 1 == 1)
                {
                    GameConstants.debugFlagB = true;
                }
                break;
            case 16:
                if (optionSelected + 1 == 0)
                {
                    GameConstants.selectedOptionLevel = 1;
                } else
                {
                    GameConstants.selectedOptionLevel = 2;
                }
                break;

            case 17:
            {
                // Lives are re-read from storage rather than taken from Player.startLives, so
                // storage stays the reference. A non-numeric stored value makes parseInt throw
                // NumberFormatException. Example: a stored 3 becomes 4, both in storage and in
                // startLives.
                Player.startLives = Integer.parseInt(Storage.readData(GameConstants.lifeOfPlayerName, GameConstants.defaultNumberLifeOfPlayerName + ""));
                Storage.saveData(GameConstants.lifeOfPlayerName, (Player.startLives + 1) + "");
                Player.startLives = Player.startLives + 1;
                break;
            }
            // Same re-read-then-add as case 17, with 2 lives: a stored 3 becomes 5.
            case 18:
            {

                Player.startLives = Integer.parseInt(Storage.readData(GameConstants.lifeOfPlayerName, GameConstants.defaultNumberLifeOfPlayerName + ""));
                Storage.saveData(GameConstants.lifeOfPlayerName, (Player.startLives + 2) + "");
                Player.startLives = Player.startLives + 2;
                break;
            }
            // Same steps with 5 lives: a stored 3 becomes 8.
            case 19:
            {

                Player.startLives = Integer.parseInt(Storage.readData(GameConstants.lifeOfPlayerName, GameConstants.defaultNumberLifeOfPlayerName + ""));
                Storage.saveData(GameConstants.lifeOfPlayerName, (Player.startLives + 5) + "");
                Player.startLives = Player.startLives + 5;
                break;
            }


        }
    }

    /**
     * Billing items start an in-app purchase that finishes later in onPurchaseSuccess; star items
     * are settled at once. For star items the cost comes from getNextCost before any level change,
     * so the price paid is the price shown. Example: item 4 at level -1 with 300 stars costs 200
     * and leaves 100.
     */
    public static void purchaseItem(int id, AnimatedPopup popUp)
    {
        StoreItem item = items.get(id);
        if (item.isPurchasable)
        {
            // Stored before the purchase starts because the result arrives in onPurchaseSuccess,
            // which can reach the popup only through this static field.
            purchaseListener = popUp;

            // Each case passes the same product id that loadItems registered for that id, together
            // with the item's isOneTime flag.
            switch (id)
            {
                case 34:
                    IAPManager.purchaseProduct("skin_5", "", getItem(id).isOneTime);
                    break;
                case 209:
                {
                    IAPManager.purchaseProduct("combo_pack_3", "", getItem(id).isOneTime);
                    break;
                }
                case 30:
                {
                    IAPManager.purchaseProduct("hat_2", "", getItem(id).isOneTime);
                    break;
                }
                case 32:
                {
                    IAPManager.purchaseProduct("hat_4", "", getItem(id).isOneTime);
                    break;
                }
                case 3:
                {
                    IAPManager.purchaseProduct("skin_3", "", getItem(id).isOneTime);
                    break;
                }
                case 201:
                {
                    Debug.print("in remove Ads", (short) 1);
                    IAPManager.purchaseProduct("remove_ads", "", getItem(id).isOneTime);
                    break;
                }
                case 202:
                {
                    IAPManager.purchaseProduct("star_pack_1", "", getItem(id).isOneTime);
                    break;
                }
                case 203:
                {
                    IAPManager.purchaseProduct("star_pack_2", "", getItem(id).isOneTime);
                    break;
                }
                case 204:
                {
                    IAPManager.purchaseProduct("star_pack_3", "", getItem(id).isOneTime);
                    break;
                }
                case 205:
                    IAPManager.purchaseProduct("star_pack_4", "", getItem(id).isOneTime);
                    break;
                case 210:
                    IAPManager.purchaseProduct("star_pack_5", "", getItem(id).isOneTime);
                    break;
                case 211:
                    IAPManager.purchaseProduct("star_pack_6", "", getItem(id).isOneTime);
                    break;
                case 212:
                    IAPManager.purchaseProduct("star_pack_7", "", getItem(id).isOneTime);
                    break;
                case 207:
                    IAPManager.purchaseProduct("combo_pack_1", "", getItem(id).isOneTime);
                    break;
                case 208:
                    IAPManager.purchaseProduct("combo_pack_2", "", getItem(id).isOneTime);
                    break;
                case 24:
                    IAPManager.purchaseProduct("second_chance", "", getItem(id).isOneTime);
                    break;
                case 11:
                    IAPManager.purchaseProduct("unlimited_lives", "", getItem(id).isOneTime);
                    break;
                case 21:
                    IAPManager.purchaseProduct("star_doubler", "", getItem(id).isOneTime);
                    break;
                case 25:
                    IAPManager.purchaseProduct("mega_sale", "", getItem(id).isOneTime);
                    break;
                case 215:
                    IAPManager.purchaseProduct("quick_pack", "", getItem(id).isOneTime);
                    break;

            }
        } else
        {
            Debug.print("Purchasing  item id = " + id);

            StoreItem storeItem = items.get(id);
            // A code of 1 means affordable, -1 means nothing left to buy and -2 means too few
            // stars; stars are deducted only on 1.
            int upgrade = checkUpgradeCost(id);
            if (upgrade == 1)
            {
                int cost = storeItem.getNextCost();
                StarCounter.starsCollected -= cost;
                StarCounter.saveStars();
            }
            // The popup receives the same code. Without a popup, applyItemEffect gets the level
            // before the upgrade plus one, for example 0 for an item still at -1.
            if (popUp != null)
                popUp.onOptionSelected(upgrade);
            else
                StoreManager.applyItemEffect(id, storeItem.level + 1);

        }
    }

    /**
     * The popup gets 1, the same code a star purchase passes when it can pay. Without a popup,
     * only quick_pack has an effect here, adding 100 stars, and productId is compared ignoring
     * case. itemId is used only in the log.
     */
    public static void onPurchaseSuccess(String productId, IapPurchase purchase, boolean consumable)
    {
        int itemId = productIdMap.get(productId);
        Debug.print("IAP productId " + productId + " " + itemId);
        if (purchaseListener != null)
        {
            purchaseListener.onOptionSelected(1);

        } else if (productId.equalsIgnoreCase("quick_pack"))
            StoreManager.addCurrency(100);

        Debug.print("Success for " + productId);

        // Only consumable purchases are consumed; the spinner is hidden afterwards either way.
        if (consumable)
            IapManager.consumePurchase(purchase);
        PlatformService.hideProgressSpinner();
    }

    public static boolean isPurchasePending()
    {
        return false;
    }

    /**
     * Changes the shared star count and then calls StarCounter.saveStars, the same pair of steps
     * purchaseItem uses when spending.
     */
    public static void addCurrency(int value)
    {
        StarCounter.starsCollected += value;
        StarCounter.saveStars();
    }

    /**
     * Returns the raw level: -1 when not bought and 0 after the first purchase. Items whose level
     * never advances keep returning their starting level.
     */
    public static int getItemCount(int id)
    {
        return items.get(id).level;
    }

    /**
     * Returns "-1" for the custom character (13) and for any billing item already owned; a fully
     * bought star item also yields "-1", because its getNextCost is -1. A billing item not yet
     * owned shows its stored price with a leading space, or an empty string while no price record
     * exists. A star item shows its next cost as digits.
     */
    public static String getItemLabel(int id)
    {
        String itemCounter = "", priceString = "";
        StoreItem item = items.get(id);
        if (id == 13)
        {
            return "-1";
        }

        if (item.isPurchasable)
        {
            StoreItem mItem = getItem(id);
            if (mItem.level + 1 >= mItem.maxLevel)
            {
                itemCounter = "-1";
            } else
            {
                priceString = Storage.readData(storageKeys.get(id), null);
                if (priceString != null)
                {
                    String priceData[] = priceString.split("@");
                    String priceString1;
                    String currencyCode;
                    // Fields 3 and 4 of the record are the price and the currency code; the first
                    // two characters of the price are dropped before the zeros are trimmed.
                    priceString1 = priceData[3];
                    currencyCode = priceData[4];
                    priceString1 = priceString1.substring(2, priceString1.length());
                    int pDecimalPos = priceString1.indexOf(".");
                    // drop trailing zeros after the decimal point
                    priceString = null;
                    // Example: "4.90" has its point at 1; the loop drops the last 0, stops at the
                    // 9 and gives "4.9". With "2.00" both zeros go, priceString stays null, and
                    // the fallback below cuts at the point to give "2".
                    for (int i = priceString1.length() - 1; i > pDecimalPos; i--)
                    {
                        if (priceString1.charAt(i) != '0')
                        {
                            priceString = priceString1.substring(0, i + 1);
                            break;
                        }
                        priceString1 = priceString1.substring(0, i);
                    }
                    if (priceString == null)
                        priceString = priceString1.substring(0, pDecimalPos);
                    // The label therefore reads like " 4.9" followed by a space and the currency
                    // code.
                    priceString += " " + currencyCode;
                    itemCounter = " " + priceString;
                }
            }
        } else
        {
            // 206 is the free video pack and shows "Free", and 214 shows a blank. Any other star
            // item shows getNextCost, already scaled by the multiplier.
            if (id == 206)
            {
                itemCounter = "Free";
            } else if (id == 214)
            {
                itemCounter = " ";
            } else
                itemCounter = "" + item.getNextCost();
        }

        return itemCounter;
    }

    /**
     * Returns the description field (index 2) of the billing price record, or an empty string when
     * none is stored; the utilities cards use it as info text.
     */
    public static String getStoredDetail(int itemId)
    {
        String details = Storage.readData(storageKeys.get(itemId), null);
        if (details == null)
            return "";
        String data[] = details.split("@");
        return data[2];
    }

    /**
     * Each name array lists its states in the order of the int constants below, so
     * purchaseStates[PURCHASED] is "PURCHASED".
     */
    public static final String[] purchaseStates = {"CAN_BUY", "INSUFFICIENT_FUNDS", "PURCHASED"};
    public static final String[] upgradeStates = {"ONE_TIME", "CONSUMABLE", "UPGRADABLE"};
    public static final String[] equipStates = {"NON_EQUIPPABLE", "EQUIPPED", "READY_TO_EQUIP"};

    public static final int CAN_BUY = 0;
    public static final int INSUFFICIENT_FUNDS = 1;
    public static final int PURCHASED = 2;

    public static final int ONE_TIME = 0;
    public static final int CONSUMABLE = 1;
    public static final int UPGRADABLE = 2;

    public static final int NON_EQUIPPABLE = 0;
    public static final int EQUIPPED = 1;
    public static final int READY_TO_EQUIP = 2;

    /**
     * Translates checkUpgradeCost's codes: -2 becomes INSUFFICIENT_FUNDS, -1 becomes PURCHASED and
     * 1 becomes CAN_BUY. An unbought billing item costs 0, so it is CAN_BUY whenever
     * starsCollected is 0 or more.
     */
    public static int getPurchaseState(int itemId)
    {
        int retCode = checkUpgradeCost(itemId);
        if (retCode == -2)
            return INSUFFICIENT_FUNDS;
        else if (retCode == -1)
            return PURCHASED;
        return CAN_BUY;
    }

    /**
     * Decided by the flags and the cost count, not the level. isOneTime true gives EQUIPPED (the
     * lives item 17). Otherwise a single cost gives NON_EQUIPPABLE (the characters), and several
     * costs give READY_TO_EQUIP (item 9, with four).
     */
    public static int getEquipState(int itemId)
    {
        StoreItem item = items.get(itemId);

        if (item.isOneTime == true)
            return EQUIPPED;
        if (item.maxLevel == 1)
            return NON_EQUIPPABLE;

        return READY_TO_EQUIP;
    }

    /**
     * Returns ONE_TIME (0) unless the item is flagged upgradable and fully bought; then it returns
     * PURCHASED (2), the same value as UPGRADABLE. Example: character 0, starting at level 0 with
     * one cost, gives 2, while character 1 at level -1 gives 0.
     */
    public static int getUpgradeState(int itemId)
    {
        StoreItem item = items.get(itemId);
        if (item.isUpgradable == false)
            return ONE_TIME;
        else
        {
            int retCode = checkUpgradeCost(itemId);
            if (retCode == -1)
                return PURCHASED;
        }

        return ONE_TIME;
    }

    /**
     * The -1 test comes before the star check, so a fully bought item reports -1 whatever the star
     * count. Otherwise the result is -2 when starsCollected is below the cost, for example 999
     * stars against item 1's 1000. It only reads state; purchaseItem does the deduction.
     */
    private static int checkUpgradeCost(int itemId)
    {
        int retCode = 1;
        StoreItem item = items.get(itemId);

        int cost = item.getNextCost();
        if (cost < 0)
        {
            Debug.print("Can't upgrade further");
            retCode = -1;
        } else
        {
            boolean boolCanAfford = StarCounter.starsCollected >= cost;
            if (boolCanAfford == false)
            {
                Debug.print("insufficient Fruits");
                retCode = -2;
            }
        }

        return retCode;
    }
}
