package com.taltavik.entities;

public final class Timer
{
	private int elapsed;
	private boolean running;
	private final float duration;

	public Timer(float durationInSeconds)
	{
		// Duration is in frames at 60 per second, e.g. 1.5 seconds gives 90.
		duration = 60f * durationInSeconds;
	}

	/**
	 *	Advances the timer by one frame
	 *	@return	true when the duration has elapsed; the count then starts again
	 */
	public boolean tick()
	{
		boolean expired = false;
		if ( running )
		{
			elapsed++;

			// Strict > means expiry on tick duration + 1, e.g. tick 61 for one second.
			if ( elapsed > duration )
			{
				elapsed = 0;
				expired = true;
			}
		}

		return expired;
	}

	public void start()
	{
		running = true;
		elapsed = 0;
	}

	public void stop()
	{
		running = false;
		elapsed = 0;
	}
}
