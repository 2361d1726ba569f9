package com.taltavik.riextensions.utilities;

import android.content.SharedPreferences;

/**
 * The game's key-value storage that cloud saves carry (the default profile is "gameKVStorage").
 * ExtensionManager.initialise sets it through GameUtils.createStorage; it stays null without an
 * Android context.
 */
public final class Storage
{
  public static SharedPreferences storage;
}
