package com.taltavik.cache;

import com.taltavik.entities.GameController;
import com.taltavik.riextensions.ads.AdManager;

public abstract class ResourceWaiter {

	/**
	 * starts a new thread and periodically checks if the name provide has been loaded before.
	 * Continue to check until we either confirm it has been loaded or the ad manager check fails.
	 * @param name A string indentifying the resource we are waiting for
	 */
	public static void waitUntilLoaded(final String name){
		// No polling thread is started while a video request is pending.
		if(!GameController.videoRequested){
			Thread thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Polls every 2 seconds until isLoaded is true, or returns as soon as
					// hasStringSetting reports false.
					while(!isLoaded(name)){
						// Stop once the ad manager check fails for this name
						if(AdManager.hasStringSetting(name) == false){
							return;
						} else{
							// Wait briefly before doing another check
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								// An interrupt only cuts the current wait short; the loop goes on
								// polling.
								e.printStackTrace();
							}
						}
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * checks whether or not the resource referred to
	 * by the name provided has been already preloaded
	 * and is ready to be displayed.
	 * @param name A string indentifying the resource we are waiting for
	 * @return true if the resource is ready
	 */
	public static boolean isLoaded(String name)
	{
		// Stays false when a video was requested and the name matches neither video name.
		boolean loaded = false;

		// A video request has been made in the past so let's check if it has finished loading
		if(GameController.videoRequested){
			// Skip if the name is neither the video name or the fallback video name
			if(!name.equals(GameController.videoName) && !name.equals(GameController.fallbackVideoName)){
				return loaded;
			}
		}
		// Check if the Ad Manager has this resource ready to be played
		loaded = AdManager.hasAdDataSetting(name);
		return loaded;
	}

}
