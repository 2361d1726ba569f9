package com.taltavik.riextensions.utilities;

/**
 * Log output of the extension layer. It writes to standard output, which Android sends to logcat
 * and the desktop start to its console.
 */
public final class Logger
{
  public static void log(String paramString)
  {
    System.out.println("RIExtensions: " + paramString);
  }
  
  public static void logError(String paramString, Exception paramException)
  {
    System.out.println("RIExtensions: ERROR " + paramString + ": " + paramException);
    paramException.printStackTrace();
  }
}
