/*
 * Shows the logo centred on a white screen and switches to state 501 once more than four seconds
 * have passed since construction. All input, pause and resume are ignored, and dispose only drops
 * the logo reference.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.Game;
import com.taltavik.game.GameCanvas;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

/**
 * Startup logo display screen
 */
public final class LogoScreen extends GameCanvas
{
	Bitmap logo;
	/**
	 * Construction time in milliseconds from PlatformService; the timeout is measured from it.
	 */
	long startTime;

	public LogoScreen()
	{
		stateId = 507;

		logo = new Bitmap("/Images/company_logo.png");

		startTime = PlatformService.currentTimeMillis();
	}

	@Override
	public void update()
	{
		// Checked every frame, so the change happens on the first update after more than 4000 ms.
		if ( PlatformService.currentTimeMillis() - startTime > 4000 )
			GameController.changeState(501);
	}

	@Override
	public void keyPressed(int keyCode)
	{

	}

	@Override
	public void keyReleased(int keyCode)
	{

	}

	@Override
	public void paint(PolygonSpriteBatch g)
	{

	}

	@Override
	public void paintGUI(PolygonSpriteBatch g)
	{
		Bitmap.fillColor(g, 0, 0, Game.screenWidth, Game.screenHeight, 255, 255, 255, 255);

		// Centres the logo: a 300-wide logo on a 1280-wide screen starts at x 490.
		int x = Game.screenWidth / 2 - logo.getWidth() / 2;
		int y = Game.screenHeight / 2 - logo.getHeight() / 2;

		Bitmap.drawBitmap(g, logo, x, y);
	}

	@Override
	public void onBackKey()
	{
	}

	@Override
	public void handleSwipe(int direction)
	{

	}

	@Override
	public void pointerDragged(int id, int x, int y)
	{

	}

	@Override
	public void pointerPressed(int pointer, int x, int y)
	{

	}

	@Override
	public void pointerReleased(int pointer, int x, int y)
	{

	}

	@Override
	public void pause()
	{

	}

	@Override
	public void resume()
	{

	}

	@Override
	public void dispose()
	{
		logo = null;
	}
}
