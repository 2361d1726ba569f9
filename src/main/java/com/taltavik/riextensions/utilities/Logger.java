package com.taltavik.riextensions.utilities;

/**
 * Log output of the extension layer. It writes to standard output, which Android sends to logcat
 * and the desktop start to its console.
 */
public final class Logger
{
  public static void log(String message)
  {
    System.out.println("RIExtensions: " + message);
  }
  
  public static void logError(String message, Exception e)
  {
    System.out.println("RIExtensions: ERROR " + message + ": " + e);
    e.printStackTrace();
  }
}
