/*
 * Wraps a libGDX Music player for one internal audio file and keeps the volume, path and loop
 * setting so reload can rebuild it. totalMusicsInMemory counts the players created by load minus
 * those released by unload.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;

public class Music
{
	int loopCount;
	String path;
	com.badlogic.gdx.audio.Music player;
	int volume;
	public static int totalMusicsInMemory;
	
	public static void initStatics()
	{
		totalMusicsInMemory = 0;
	}

	public Music(int volume,String filepath,int loopCount){
		if(filepath.startsWith("/"))
			filepath = filepath.substring(1);
		this.volume = volume;
		this.path = filepath;
		this.loopCount =loopCount;
		load(volume, filepath,loopCount);
	}
	public boolean load(int volume,String filepath,int loopCount)
	{
		Debug.print("Loading..." + filepath, Debug.INFO);
		player = Gdx.audio.newMusic(Gdx.files.internal(filepath));
		// Only -1 loops forever; any other loopCount plays once.
		if (loopCount == -1)
		{
			player.setLooping(true);
		} else
		{
			player.setLooping(false);
		}
		// Volume is given as a percentage, so 50 becomes 0.5.
		player.setVolume((float)volume / 100);

		totalMusicsInMemory++;
		return true;
	}

	public boolean unload() 
	{
		stop();
		player.dispose();
		player = null;
		totalMusicsInMemory--;
		return true;
	}


	public void pause()
	{
		player.pause ( );
	}

	/**
	 * play and resume both start playback only when the player is not already playing.
	 */
	public void play()
	{		
		if(!player.isPlaying()){
			player.play();
		}
	}
	public void reload(){
		unload();
		load(volume,path,loopCount);
	}


	public void resume()
	{
		if(!player.isPlaying()){
			player.play();
		}
	}

	public void stop()
	{
		player.stop();
	}




}
