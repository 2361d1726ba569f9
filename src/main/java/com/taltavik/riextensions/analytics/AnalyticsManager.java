/*
 * Session and event hooks for analytics: ExtensionManager.initialise calls startSession and onExit
 * calls endSession. endSession and logEvent each write one log line, while the other hooks have
 * empty bodies.
 */
package com.taltavik.riextensions.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.taltavik.riextensions.utilities.Logger;
import org.apache.http.NameValuePair;

public final class AnalyticsManager
{
  private static Map<String, String> params = new HashMap();
  /**
   * Events are held as Apache HTTP NameValuePair entries, and batches groups several such lists.
   */
  public static List<NameValuePair> pendingEvents = new ArrayList();
  public static List<List<NameValuePair>> batches = new ArrayList();
  public static String analyticsUrl = "http://games.example/analytics/gameanalytics.php";
  
  public static void startSession()
  {
  }
  
  public static void endSession()
  {
    Logger.log("Analytics Manager endSession");
  }
  
  public static void pauseSession()
  {
  }
  
  public static void resumeSession()
  {
  }
  
  public static void flushEvents()
  {
  }
  
  /**
   * Callers hand no event data over, so, like the session methods, it only logs that it ran.
   */
  public static void logEvent()
  {
    Logger.log("Analytics Manager logEvent");
  }
}
