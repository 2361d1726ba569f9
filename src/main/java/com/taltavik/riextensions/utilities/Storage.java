package com.taltavik.riextensions.utilities;

import android.content.SharedPreferences;

/**
 * The game's key-value storage (its libGDX preferences) that cloud saves carry.
 * ExtensionManager.initialise sets it through GameUtils.createStorage; it stays null without an
 * Android context.
 */
public final class Storage
{
  public static SharedPreferences storage;
}
