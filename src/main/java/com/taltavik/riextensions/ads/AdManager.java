/*
 * Static ad state that ExtensionManager.initialise fills in: default and fallback ad types, three
 * settings tables, an interstitial-disabled flag and an initialised flag. Both lookups read only
 * interstitialAds.
 */
package com.taltavik.riextensions.ads;

import com.taltavik.riextensions.utilities.AdConfig;

public final class AdManager
{
  public static boolean initialised;
  public static int defaultAdType;
  public static int fallbackAdType;
  public static AdListener listener;
  public static AdConfig interstitialAds;
  public static AdConfig bannerAds;
  public static AdConfig videoAds;
  public static boolean interstitialDisabled;
  
  public static void setListener(AdListener newListener)
  {
    listener = newListener;
  }
  
  public static boolean hasStringSetting(String name)
  {
    // Until initialise creates interstitialAds it is null, and this call throws
    // NullPointerException; the same holds for hasAdDataSetting.
    return (interstitialAds.get(name) != null) && ((interstitialAds.get(name) instanceof String));
  }
  
  public static boolean hasAdDataSetting(String name)
  {
    return (interstitialAds.get(name) != null) && ((interstitialAds.get(name) instanceof AdData));
  }
  
  /**
   * Plain int constants stand in for an enum: BANNER is 1 and INTERSTITIAL is 2.
   */
  public static final class AdType
  {
    public static final int BANNER = 1;
    public static final int INTERSTITIAL = 2;
    private static final int[] VALUES = { BANNER, INTERSTITIAL };
    
    protected AdType()
    {
    }
  }
}
