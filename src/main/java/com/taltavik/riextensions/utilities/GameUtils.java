package com.taltavik.riextensions.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.cloudsync.SnapshotData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Helpers shared by the extension layer: its own preferences, the game's key-value storage that
 * cloud saves carry, the UI thread, short polling sleeps, the network state and plain HTTP
 * requests. With an Android context (ExtensionManager.activity) the preferences live in its
 * SharedPreferences; without one (the desktop start) they are kept in memory for the run and what
 * needs Android is not available.
 */
public final class GameUtils
{
  public static final int STORAGE_SHARED_PREFERENCES = 0;
  public static final int STORAGE_MEMORY = 1;
  private static final String PREFERENCES_NAME = "RIExtensions";
  // The libGDX preferences file that platform/Storage writes: on Android, SharedPreferences of
  // that name.
  private static final String STORAGE_NAME = "com.taltavik.game";
  private static final Hashtable<String, String> memory = new Hashtable<String, String>();
  private static String appName;
  
  /**
   * True when ExtensionManager.activity is an Android context. Without Android's classes (the
   * desktop start) the check itself fails with NoClassDefFoundError, which means no.
   */
  private static boolean hasContext()
  {
    try
    {
      return ExtensionManager.activity instanceof Context;
    }
    catch (NoClassDefFoundError localNoClassDefFoundError)
    {
      return false;
    }
  }
  
  private static SharedPreferences preferences()
  {
    return ((Context)ExtensionManager.activity).getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
  }
  
  public static int getStorageMode()
  {
    return hasContext() ? STORAGE_SHARED_PREFERENCES : STORAGE_MEMORY;
  }
  
  public static String getPreference(String paramString1, String paramString2)
  {
    if (hasContext()) {
      return preferences().getString(paramString1, paramString2);
    }
    String str = (String)memory.get(paramString1);
    return str != null ? str : paramString2;
  }
  
  public static void setPreference(String paramString1, String paramString2)
  {
    if (hasContext()) {
      preferences().edit().putString(paramString1, paramString2).commit();
    } else {
      memory.put(paramString1, paramString2);
    }
  }
  
  public static String loadPreference(String paramString1, String paramString2)
  {
    return getPreference(paramString1, paramString2);
  }
  
  public static void savePreference(String paramString1, String paramString2)
  {
    setPreference(paramString1, paramString2);
  }
  
  /**
   * Reads the application's label once, for the titles of the layer's dialogs.
   */
  public static void initialize()
  {
    if (hasContext())
    {
      Context localContext = (Context)ExtensionManager.activity;
      appName = localContext.getApplicationInfo().loadLabel(localContext.getPackageManager()).toString();
    }
  }
  
  public static String getAppName()
  {
    return appName;
  }
  
  /**
   * Opens the game's own key-value storage, the preferences that the game keeps its progress in;
   * null without an Android context.
   */
  public static SharedPreferences createStorage()
  {
    if (!hasContext()) {
      return null;
    }
    return ((Context)ExtensionManager.activity).getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
  }
  
  /**
   * Empties the storage, as when another cloud profile is about to be loaded.
   */
  public static void resetStorage()
  {
    Storage.storage.edit().clear().commit();
  }
  
  /**
   * Packs the storage's entries, as text, into the data that a cloud save commits.
   */
  public SnapshotData getSaveData()
  {
    Map<String, String> localMap = new HashMap<String, String>();
    for (Map.Entry<String, ?> localEntry : Storage.storage.getAll().entrySet()) {
      localMap.put(localEntry.getKey(), String.valueOf(localEntry.getValue()));
    }
    return new SnapshotData(localMap);
  }
  
  public static void runOnUiThread(Runnable paramRunnable)
  {
    ((Activity)ExtensionManager.activity).runOnUiThread(paramRunnable);
  }
  
  /**
   * The three pauses of the layer's polling loops.
   */
  public static void sleep()
  {
    sleepThread();
  }
  
  public static void waitBriefly()
  {
    sleepThread();
  }
  
  public static void sleepThread()
  {
    try
    {
      Thread.sleep(100L);
    }
    catch (InterruptedException localInterruptedException)
    {
      Thread.currentThread().interrupt();
    }
  }
  
  /**
   * False without an Android context, where the layer cannot tell.
   */
  public static boolean isNetworkAvailable()
  {
    if (!hasContext()) {
      return false;
    }
    ConnectivityManager localConnectivityManager = (ConnectivityManager)((Context)ExtensionManager.activity).getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
    return (localNetworkInfo != null) && (localNetworkInfo.isConnected());
  }
  
  /**
   * The developer payload used when a purchase carries none: the application's package name.
   */
  public static String getDefaultPayload()
  {
    return ((Context)ExtensionManager.activity).getPackageName();
  }
  
  /**
   * Posts paramString2 (form-encoded text) to the URL and returns the response body, or null when
   * the request fails or the server does not answer 200.
   */
  public static String sendRequest(String paramString1, String paramString2)
  {
    HttpURLConnection localHttpURLConnection = null;
    try
    {
      localHttpURLConnection = (HttpURLConnection)new URL(paramString1).openConnection();
      localHttpURLConnection.setConnectTimeout(ExtensionManager.requestTimeoutMs);
      localHttpURLConnection.setReadTimeout(ExtensionManager.requestTimeoutMs);
      localHttpURLConnection.setRequestMethod("POST");
      localHttpURLConnection.setDoOutput(true);
      localHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      OutputStream localOutputStream = localHttpURLConnection.getOutputStream();
      localOutputStream.write(paramString2.getBytes("UTF-8"));
      localOutputStream.close();
      if (localHttpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return null;
      }
      InputStream localInputStream = localHttpURLConnection.getInputStream();
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      byte[] arrayOfByte = new byte[4096];
      int i;
      while ((i = localInputStream.read(arrayOfByte)) != -1) {
        localByteArrayOutputStream.write(arrayOfByte, 0, i);
      }
      localInputStream.close();
      return localByteArrayOutputStream.toString("UTF-8");
    }
    catch (Exception localException)
    {
      Logger.logError("GameUtils->sendRequest " + paramString1, localException);
      return null;
    }
    finally
    {
      if (localHttpURLConnection != null) {
        localHttpURLConnection.disconnect();
      }
    }
  }
}
