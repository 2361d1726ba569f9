/*
 * Starts text effects: play creates the active list on first use, applies frame 0 with its timing,
 * and appends the effect for GameObjectManager.drawAll to draw.
 */
package com.taltavik.game;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

public final class TextEffectManager
{
	public static ArrayList activeEffects;
	public static boolean started;
	public TextEffectManager()
	{

	}
	public static void play(TextEffect effect)
	{
		if(activeEffects==null)
			activeEffects=new ArrayList();

		// The effect needs at least one frame added through addFrame before play.
		effect.currentFrame = (AnimationFrame)effect.frames.elementAt( 0);
		effect.startTime = PlatformService.currentTimeMillis();
		// Example: starting at 10000 ms with a 500 ms frame gives an end time of 10500.
		effect.endTime=effect.startTime + effect.currentFrame.duration;
		effect.applyFrame(effect.currentFrame);
		effect.currentFrameIndex=0;
		activeEffects.addElement(effect);
	}
}
