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
    catch (NoClassDefFoundError e)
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
  
  public static String getPreference(String key, String defaultValue)
  {
    if (hasContext()) {
      return preferences().getString(key, defaultValue);
    }
    String value = memory.get(key);
    return value != null ? value : defaultValue;
  }
  
  public static void setPreference(String key, String value)
  {
    if (hasContext()) {
      preferences().edit().putString(key, value).commit();
    } else {
      memory.put(key, value);
    }
  }
  
  public static String loadPreference(String key, String defaultValue)
  {
    return getPreference(key, defaultValue);
  }
  
  public static void savePreference(String key, String value)
  {
    setPreference(key, value);
  }
  
  /**
   * Reads the application's label once, for the titles of the layer's dialogs.
   */
  public static void initialize()
  {
    if (hasContext())
    {
      Context context = (Context)ExtensionManager.activity;
      appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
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
    Map<String, String> map = new HashMap<String, String>();
    for (Map.Entry<String, ?> entry : Storage.storage.getAll().entrySet()) {
      map.put(entry.getKey(), String.valueOf(entry.getValue()));
    }
    return new SnapshotData(map);
  }
  
  public static void runOnUiThread(Runnable task)
  {
    ((Activity)ExtensionManager.activity).runOnUiThread(task);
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
    catch (InterruptedException e)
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
    ConnectivityManager connectivityManager = (ConnectivityManager)((Context)ExtensionManager.activity).getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return (networkInfo != null) && (networkInfo.isConnected());
  }
  
  /**
   * The developer payload used when a purchase carries none: the application's package name.
   */
  public static String getDefaultPayload()
  {
    return ((Context)ExtensionManager.activity).getPackageName();
  }
  
  /**
   * Posts body (form-encoded text) to the URL and returns the response body, or null when
   * the request fails or the server does not answer 200.
   */
  public static String sendRequest(String url, String body)
  {
    HttpURLConnection connection = null;
    try
    {
      connection = (HttpURLConnection)new URL(url).openConnection();
      connection.setConnectTimeout(ExtensionManager.requestTimeoutMs);
      connection.setReadTimeout(ExtensionManager.requestTimeoutMs);
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      OutputStream output = connection.getOutputStream();
      output.write(body.getBytes("UTF-8"));
      output.close();
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return null;
      }
      InputStream input = connection.getInputStream();
      ByteArrayOutputStream response = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int i;
      while ((i = input.read(buffer)) != -1) {
        response.write(buffer, 0, i);
      }
      input.close();
      return response.toString("UTF-8");
    }
    catch (Exception e)
    {
      Logger.logError("GameUtils->sendRequest " + url, e);
      return null;
    }
    finally
    {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
