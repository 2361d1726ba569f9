/*
 * Abstract base for each screen that Game forwards input, update, painting, lifecycle and back-key
 * calls to. onSelection defaults to doing nothing, so only screens that show dialogs need to
 * override it.
 */
package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public abstract class GameCanvas
{
	public int stateId;
	public abstract void pointerPressed(int anId, int x, int y);
	public abstract void update();
	public abstract void paint(PolygonSpriteBatch g);
	public abstract void keyPressed(int keyCode);
	public abstract void keyReleased(int keyCode);
	public abstract void pointerReleased(int nUp, int x, int y);
	public abstract void pause();
	public abstract void resume();
	public abstract void dispose();
	public abstract void paintGUI(PolygonSpriteBatch g);
	public abstract void onBackKey();
	public abstract void handleSwipe(int swipeDirection);
	public abstract void pointerDragged(int aDrag, int anX, int aY);
	/**
	 * Receives dialog results from Game.onDialogResult before any rate-app handling.
	 */
	public void onSelection(int ud, int which)
	{

	}

}
