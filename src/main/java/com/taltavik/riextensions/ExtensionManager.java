/*
 * Static hub that the host activity drives. initialise stores the activity, game context and
 * settings, counts launches, then starts each extension module in turn. onResume, onExit and
 * dispatchActivityResult forward to every ExtensionListener in listeners. initialise creates that
 * list and CloudSyncManager.init adds itself to it, so initialise must run before any module
 * registers. Most entry points also reset the default Locale to English and update the public
 * resumed and exiting flags.
 */
package com.taltavik.riextensions;

import android.os.Build;

import com.taltavik.riextensions.ads.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.cloudsync.CloudSyncManager;
import com.taltavik.riextensions.gpgs.GooglePlayGamesManager;
import com.taltavik.riextensions.iap.IapManager;
import com.taltavik.riextensions.f.DefaultStrings;
import com.taltavik.riextensions.utilities.AdConfig;
import com.taltavik.riextensions.utilities.GameUtils;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Storage;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

public final class ExtensionManager
{
  public static String adServerUrl = "https://games.example/adManager/adapi2.php";
  public static Object activity = null;
  public static Object gameContext = null;
  public static AdConfig settings = null;
  /**
   * Stays -1 until initialise stores the value from GameUtils.getStorageMode().
   */
  public static int storageMode = -1;
  /**
   * Null until initialise runs; each dispatcher checks for null or empty, so calls made before
   * initialise forward nothing.
   */
  public static ArrayList<ExtensionListener> listeners = null;
  public static int requestTimeoutMs = 6000;
  /**
   * Count of initialise calls, persisted in the "launchCount" preference.
   */
  public static int launchCount;
  /**
   * Set by onExit and cleared by initialise.
   */
  public static boolean exiting = false;
  public static boolean resumed = false;
  
  /**
   * Marks the app as not resumed, the counterpart of onResume.
   */
  public static void onPause()
  {
    Logger.log("ExtensionManager#onPause()");
    Locale.setDefault(Locale.ENGLISH);
    resumed = false;
    if (listeners != null)
    {
      if (listeners.size() == 0)
      {
        return;
      }
      try
      {
        for (int i = 0; i < listeners.size(); i++) {
          listeners.get(i);
        }
        return;
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Listeners run in registration order; a Throwable from one stops the loop, so later listeners
   * miss the result and the error is only printed.
   */
  public static void dispatchActivityResult(int requestCode, int resultCode, Object data)
  {
    Locale.setDefault(Locale.ENGLISH);
    if ((listeners != null) && (listeners.size() != 0)) {
      try
      {
        for (int i = 0; i < listeners.size(); i++) {
          listeners.get(i).onActivityResult(requestCode, resultCode, data);
        }
        return;
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public static void initialise(Object newActivity, AdConfig newSettings, Object newGameContext)
  {
    Locale.setDefault(Locale.ENGLISH);
    Logger.log("IDS DICTIONARY==========================================================>");
    // newSettings must not be null. Its keys are logged with their values before any field is
    // assigned.
    Enumeration keyEnumeration = newSettings.table.keys();
    // The key array is sized from the table and filled by the loop below, which logs every key
    // with its value once the enumeration runs out.
    Object[] keys = new Object[newSettings.table.size()];
    int i = 0;
    for (;;)
    {
      if (!keyEnumeration.hasMoreElements())
      {
        for (int j = 0; j < keys.length; j++) {
          Logger.log(keys[j] + " ==> " + newSettings.get(keys[j]));
        }
        break;
      }
      keys[i] = keyEnumeration.nextElement();
      i++;
    }
    Logger.log("==========================================================================>");
    activity = newActivity;
    gameContext = newGameContext;
    settings = newSettings;
    storageMode = GameUtils.getStorageMode();
    // A fresh list drops anything registered by an earlier initialise call, and it must exist
    // before CloudSyncManager.init adds to it further down.
    listeners = new ArrayList();
    exiting = false;
    
    // The stored text defaults to "0", so the first launch gives 1, and a stored "4" gives 5,
    // which is written back as "5"; a non-numeric value throws NumberFormatException out of
    // initialise before any module starts.
    launchCount = (Integer.parseInt(GameUtils.getPreference("launchCount", "0")) + 1);
    GameUtils.setPreference("launchCount", "" + launchCount);
    try
    {
      // Any Throwable from loading this class is swallowed so initialisation continues.
      Class.forName("android.os.AsyncTask");
    }
    catch (Throwable e) {}
    try
    {
      GameUtils.initialize();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      Storage.storage = GameUtils.createStorage();
      Logger.log("Storage initialised");
    }
    catch (NoClassDefFoundError e)
    {
      e.printStackTrace();
    }
    // Each module has its own try, so a NoClassDefFoundError in one module still lets the later
    // modules start; other exceptions are not caught here and end initialise early.
    try
    {
      AnalyticsManager.startSession();
    }
    catch (NoClassDefFoundError e)
    {
      e.printStackTrace();
    }
    try
    {
      try
      {
        // Ad types are the int constants of AdType, so both of these become 2.
        AdManager.defaultAdType = AdManager.AdType.INTERSTITIAL;
        AdManager.fallbackAdType = AdManager.AdType.INTERSTITIAL;
        AdManager.initialised = false;
        AdManager.interstitialAds = new AdConfig();
        AdManager.bannerAds = new AdConfig();
        AdManager.videoAds = new AdConfig();
        // Ads stay enabled unless the preference text parses as true, ignoring case; a missing
        // preference counts as "false".
        AdManager.interstitialDisabled = Boolean.parseBoolean(GameUtils.getPreference("DisableAdsRIExtension", "false"));
        if (AdManager.interstitialDisabled) {
          Logger.log("InterstitialAds disabled");
        } else {
          Logger.log("InterstitialAds enabled");
        }
        // initialised was cleared above and is set true only when this thread runs, so code
        // reading it right after initialise can still see false.
        new Thread()
        {
          public final void run()
          {
            try
            {
              AdManager.initialised = true;
            }
            catch (Exception e)
            {
              AdManager.initialised = true;
              Logger.logError("AdManager->init->thread", e);
            }
          }
        }.start();
      }
      catch (Exception e)
      {
        Logger.logError("AdManager->init", e);
      }
    }
    catch (NoClassDefFoundError e)
    {
      e.printStackTrace();
    }
    try
    {
      IapManager.init();
    }
    catch (NoClassDefFoundError e)
    {
      e.printStackTrace();
    }
    try
    {
      GooglePlayGamesManager.createClient();
    }
    catch (NoClassDefFoundError e)
    {
      e.printStackTrace();
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      try
      {
        Logger.log("Will init permission Manager");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    } else {
      Logger.log("Not requesting Permission since api level is lower than required!!!");
    }
    try
    {
      // Concatenating with "" turns a missing key into the text "null" rather than a null
      // reference.
      String applicationPackage = "" + newSettings.get("applicationPackage");
      String mainActivityPackage = "" + newSettings.get("mainActivityPackage");
      Logger.log("NotificationCenter Init");
      DefaultStrings.applicationPackage = applicationPackage;
      DefaultStrings.mainActivityPackage = mainActivityPackage;
    }
    catch (NoClassDefFoundError e)
    {
      e.printStackTrace();
    }
    try
    {
      // Runs last, after listeners exists, because CloudSyncManager.init registers itself into
      // that list.
      CloudSyncManager.init();
    }
    catch (NoClassDefFoundError e)
    {
      e.printStackTrace();
    }
  }
  
  public static void onResume()
  {
    Logger.log("ExtensionManager#onResume()");
    Locale.setDefault(Locale.ENGLISH);
    resumed = true;
    if ((listeners != null) && (listeners.size() != 0)) {
      try
      {
        for (int i = 0; i < listeners.size(); i++) {
          listeners.get(i).onResume();
        }
        return;
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * The analytics session ends before listeners are told, and unlike the other entry points this
   * one leaves the Locale as it is.
   */
  public static void onExit()
  {
    Logger.log("ExtensionManager#onExit()");
    exiting = true;
    AnalyticsManager.endSession();
    if ((listeners != null) && (listeners.size() != 0)) {
      try
      {
        for (int i = 0; i < listeners.size(); i++) {
          listeners.get(i).onExit();
        }
        return;
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public static void onBackKey()
  {
    Logger.log("ExtensionManager#onBackKey()");
    if ((listeners != null) && (listeners.size() != 0))
    {
      try
      {
        for (int i = 0; i < listeners.size(); i++) {
          listeners.get(i);
        }
        return;
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
    }
  }
}
