/*
 * Keeps sounds in a static map keyed by numeric id. loadSounds must run first, and it only
 * registers sounds when GameController.isReady is set. Playing, stopping and querying all look the
 * id up and silently do nothing for a missing id or a null map.
 */
package com.taltavik.entities;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Sound;

/**
 *	Loads and plays the game's sounds
 */
public final class SoundManager
{
	public static DictionaryKeyValue sounds;

	/**
	 *	Pre loads all the sounds used by the game.
	 */
	public static void loadSounds()
	{
		// The map is created before the readiness check, so when the game is not ready it stays
		// empty and later calls find nothing rather than a null map.
		sounds = new DictionaryKeyValue();

		if ( !GameController.isReady )
			return;

		// UI
		addSound(609, "Audio/menu.ogg");

		// game
		addSound(601, "Audio/healthpowerUp.ogg");
		addSound(602, "Audio/powerUp.ogg");
		addSound(606, "Audio/genie.ogg");
		addSound(607, "Audio/gameOver.ogg");
		addSound(608, "Audio/levelClear.ogg");
		addSound(605, "Audio/vikingdie.ogg");
		addSound(603, "Audio/vikingHurt.ogg");
		addSound(604, "Audio/vikingJump.ogg");
		addSound(610, "Audio/checkpoint.ogg");
		addSound(611, "Audio/axethrow.ogg");
		addSound(612, "Audio/coinTaken.ogg");
		addSound(613, "Audio/hit.ogg");
		addSound(614, "Audio/jumpover.ogg");
	}

	/**
	 *	Plays the sound with the given id
	 */
	public static void playSound(Object soundId)
	{
		if ( sounds == null )
			return;

		Sound sound = ((Sound)sounds.get(soundId));

		if ( sound != null )
		{
			// Readiness is checked again at play time, not only at load.
			if ( GameController.isReady )
				sound.play();
		}

	}


	private static void addSound(Object key, String soundName)
	{
		if ( sounds == null )
			return;

		// A key already present keeps its first sound, so loading again does not replace it.
		if ( !sounds.containsKey(key) )
			sounds.put(key, new Sound(100, soundName, 1));
	}

	public static void stopSound(Object soundId)
	{
		if ( sounds == null )
			return;

		Sound sound = ((Sound)sounds.get(soundId));

		if ( sound != null )
			sound.stop();
	}

	/**
	 *	Returns true if the specified sound is playing
	 */
	public static boolean isSoundPlaying(Object soundId)
	{
		if ( sounds == null )
			return false;

		Sound sound = ((Sound)sounds.get(soundId));

		if ( sound != null )
		{
			return sound.isPlaying();
		}

		return false;
	}
}
