/*
 * Shows three help pages side by side, one screen width apart, and slides between them with the
 * arrows, swipes and the back key. Only the current page's bitmap is kept: loadPage loads a page
 * before a slide starts, and when the slide ends every other page is set to null. nextPage and
 * previousPage snapshot the page positions in basePositions, then each update steps every page
 * toward its base plus or minus one screen width. Moving before page 1 or past page 3 changes to
 * state 501.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.Game;
import com.taltavik.game.GameCanvas;
import com.taltavik.game.MathUtil;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public final class HelpScreen extends GameCanvas
{

	private final float margin = 32f;
	private final int pageCount = 3;

	private Bitmap[] pages;
	private Bitmap backArrow;
	private Bitmap forwardArrow;

	private Vector3[] pagePositions;
	private Vector3[] basePositions;
	private Vector3 backPosition;
	private Vector3 forwardPosition;

	/**
	 * One-based page number; the bitmap for page N sits at index N - 1.
	 */
	int currentPage = 1;

	/**
	 * While either flag is set, nextPage and previousPage ignore input.
	 */
	private boolean scrollingNext;
	private boolean scrollingBack;
	int frameCounter;

	public HelpScreen()
	{
		stateId = 505;

		pages = new Bitmap[pageCount];

		loadPage(currentPage);

		backArrow = new Bitmap("Images/GUI/levelSelect/back.png");
		forwardArrow = new Bitmap("Images/GUI/levelSelect/forward.png");

		pagePositions = new Vector3[pages.length];
		basePositions = new Vector3[pages.length];

		for (int i = 0; i < pagePositions.length; ++i)
		{
			// Pages start at x 0, W and 2W, so page 1 fills the screen.
			pagePositions[i] = new Vector3(i * Game.screenWidth, 0);
			basePositions[i] = new Vector3(i * Game.screenWidth, 0);
		}

		backPosition = new Vector3(0, Game.screenHeight - backArrow.getHeight());
		forwardPosition = new Vector3(Game.screenWidth - backArrow.getWidth(), Game.screenHeight - backArrow.getHeight());

		PlatformService.enableGestures();

		TargetSelector.clearTargets();
		TargetSelector.disable();

		// currentPage is 1 at this point, so the forward target is always added.
		if ( currentPage > 0 )
		{
			Vector3 forward = new Vector3(forwardPosition.x, forwardPosition.y);
			forward.setSize(forwardArrow.getWidth(), forwardArrow.getHeight(), true);
			TargetSelector.addTarget(forward);
			TargetSelector.selectAndCenter(forward);
		}

		Vector3 back = new Vector3(backPosition.x, backPosition.y);
		back.setSize(backArrow.getWidth(), backArrow.getHeight(), true);
		TargetSelector.addTarget(back);
		TargetSelector.selectAndCenter(back);
	}

	/**
	 * Example: 90 on a 1280-wide screen gives 1152.
	 */
	private static float percentOfWidth(float percent)
	{
		return (Game.screenWidth * percent) / 100.0f;
	}

	/**
	 * Always 5% of the screen height, e.g. 36 on a 720-pixel screen.
	 */
	private static float percentOfHeight()
	{
		return (Game.screenHeight * 5) / 100.0f;
	}

	private void loadPage(int page)
	{
		int index = page - 1;
		// Page 0, reached when leaving backwards, loads nothing. Before the game has started, the
		// file name gets a "2" suffix, so page 2 loads help/22.png instead of help/2.png.
		if ( index >= 0 )
		{
			if ( Game.started )
				pages[index] = new Bitmap("Images/GUI/help/" + page + ".png");
			else
				pages[index] = new Bitmap("Images/GUI/help/" + page + "2" + ".png");
		}

	}

	@Override
	public void handleSwipe(int direction)
	{
		// Swipe code 118 moves forward and 119 moves back.
		if ( direction == 118 )
			nextPage();
		else if ( direction == 119 )
			previousPage();
	}

	private void nextPage()
	{
		if ( scrollingNext || scrollingBack )
			return;

		// On the last page, the forward action leaves the screen instead of sliding.
		if ( currentPage < pages.length )
		{
			currentPage++;
			loadPage(currentPage);
			GameController.playClick();
			resetBasePositions();
			scrollingNext = true;
		}
		else
		{
			GameController.changeState(501);
		}
	}

	private void previousPage()
	{
		if ( scrollingNext || scrollingBack )
			return;

		GameController.playClick();
		// The page is decremented before the check, so from page 1 it becomes 0, nothing loads and
		// the screen exits.
		currentPage--;
		loadPage(currentPage);
		if ( currentPage <= 0 )
		{
			GameController.changeState(501);
		}
		else
		{
			resetBasePositions();
			scrollingBack = true;
		}
	}

	private void resetBasePositions()
	{
		// store the current page positions as the new base positions
		for (int i = 0; i < basePositions.length; ++i)
		{
			// Every page's slide target is measured from this snapshot: from positions 0, W, 2W, a
			// forward slide targets -W, 0, W.
			basePositions[i].x = pagePositions[i].x;
		}
	}

	@Override
	public void update()
	{
		frameCounter++;

		if ( scrollingNext )
			scrollPages(-1);
		else if ( scrollingBack )
			scrollPages(1);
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
		for (int i = 0; i < pages.length; ++i)
		{
			// Pages freed after a slide are null and are skipped.
			if ( pages[i] != null )
			{
				Bitmap.drawBitmap(g, pages[i], pagePositions[i].x, pagePositions[i].y);
			}
		}

		Bitmap.drawBitmap(g, backArrow, backPosition.x, backPosition.y);
		// Before the last page, the forward arrow is the back image rotated 180 degrees about its
		// centre; on the last page the forward image is drawn instead.
		if ( currentPage < pages.length )
			Bitmap.drawBitmap(g, backArrow, forwardPosition.x, forwardPosition.y, backArrow.getWidth() / 2, backArrow.getHeight() / 2, 180, 1f, 1f);
		else
			Bitmap.drawBitmap(g, forwardArrow, forwardPosition.x, forwardPosition.y);

		// Dark backing box for the page counter, as wide as the measured text (such as "2/3") and
		// 20 pixels taller than a glyph.
		Bitmap.fillColor(g, (int) (percentOfWidth(90) - 8), (int) (percentOfHeight() - 10), GameController.font.measure(currentPage + "/" + pages.length), GameController.font.glyphHeight
				+ 20, 0, 0, 0, 200);

		GameController.font.drawScaled(currentPage + "/" + pages.length, g, (int) (percentOfWidth(89.6f)), (int) (percentOfHeight()), 255, 255, 0.9f);

	}

	private void scrollPages(int direction)
	{

		for (int i = 0; i < pagePositions.length; ++i)
		{
			// MathUtil.approach moves each page toward its target; the slide counts as finished
			// only when the last page's x exactly equals its own target.
			pagePositions[i].x = MathUtil.approach(pagePositions[i].x, basePositions[i].x + direction * Game.screenWidth);

			if ( pagePositions[pagePositions.length - 1].x == basePositions[pagePositions.length - 1].x + direction * Game.screenWidth )
			{
				// animation complete
				scrollingNext = false;
				scrollingBack = false;

				int current = currentPage - 1;
				// Frees every page except the current one; going back later reloads a page through
				// loadPage.
				for (int p = 0; p < pages.length; ++p)
				{
					if ( p != current )
					{
						// free this page's memory
						pages[p] = null;
					}
				}

				resetBasePositions();
			}
		}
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
		// Both arrows use strict bounds tests against the back image's size, and the back arrow is
		// checked first.
		if ( x > backPosition.x && y > backPosition.y && x < (backPosition.x + backArrow.getWidth()) && y < (backPosition.y + backArrow.getHeight()) )
			previousPage();
		else if ( x > forwardPosition.x && y > forwardPosition.y && x < (forwardPosition.x + backArrow.getWidth()) && y < (forwardPosition.y + backArrow.getHeight()) )
			nextPage();
	}

	@Override
	public void pause()
	{
		if ( MusicManager.menuMusic != null && GameController.isReady )
			MusicManager.menuMusic.pause();
	}

	@Override
	public void resume()
	{
		if ( MusicManager.menuMusic != null && GameController.isReady )
			MusicManager.menuMusic.resume();
	}

	@Override
	public void dispose()
	{
		PlatformService.disableGestures();
		pages = null;
		pagePositions = null;
		basePositions = null;
	}

	@Override
	public void onBackKey()
	{
		// The back key steps back one page, and from page 1 it leaves the screen.
		previousPage();
	}
}
