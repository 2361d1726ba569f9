/*
 * Keeps the star total in a static field and saves it as text under the key StarsCollected.
 */
package com.taltavik.entities;

import com.taltavik.platform.Storage;

public final class StarCounter
{

	public static int starsCollected = 0;

	public static void saveStars()
	{
		Storage.saveData("StarsCollected", "" + starsCollected);
	}
}
