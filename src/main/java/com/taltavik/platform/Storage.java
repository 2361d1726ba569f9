package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Storage {

	public static Preferences prefs;
	public static void initStatics()
	{
		prefs = Gdx.app.getPreferences("com.taltavik.game");
	}
	
	/**
	 * Each put is followed by prefs.flush(). The one-argument readData returns null for a missing key.
	 */
	public static void saveData(String key, String value)
	{
		prefs.putString(key, value);
		prefs.flush();
	}
	
	public static String readData(String key)
	{
		return prefs.getString(key,null);
	}

	public static String readData(String key, String defaultValue)
	{
		return prefs.getString(key,defaultValue);
	}
}
