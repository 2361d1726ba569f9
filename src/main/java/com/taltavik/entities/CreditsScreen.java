/*
 * Shows a scrolling credits screen: a tree of text elements over a centred background image, with
 * a back button. The constructor sets the static fonts shared by every TextContainer and
 * TextLabel, builds the tree under creditsRoot and lays it out once. Each update moves scrollY by
 * the key-controlled speed plus the last touch drag, lays the tree out again and wraps it back to
 * the screen height once it leaves the screen. The back button, key codes 101, 157 and 158 and the
 * back key all change to state 501, and dispose clears the shared fonts.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.Game;
import com.taltavik.game.GameCanvas;
import com.taltavik.game.SpriteFont;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

import java.io.IOException;

public final class CreditsScreen extends GameCanvas
{

	/**
	 * Root of the text tree; updateLayout refreshes its posY and endY, which tell update when the
	 * whole block has left the screen.
	 */
	private TextElement creditsRoot;

	/**
	 * Starting layout offset at 70% of the screen height, e.g. 504 on a 720-pixel screen.
	 */
	public static final float startY = Game.screenHeight * 0.7f;

	private float scrollY;
	/**
	 * Drag distance from the last pointerDragged event; update keeps adding it every frame until a
	 * new drag, press or release replaces or zeroes it.
	 */
	private float dragDelta;
	/**
	 * Per-frame amount subtracted from scrollY; keys 114 and 115 change it, and releasing either
	 * restores 1.
	 */
	private float scrollSpeed = 1f;
	/**
	 * Id of the pointer being tracked for dragging; it is -99 after a release, so later drag
	 * events are ignored.
	 */
	private int touchPointer;
	private float lastTouchY;

	private Bitmap backImage;
	private Bitmap logoImage;

	private Vector3 backPosition;
	private Vector3 backHitPosition;

	private BitmapTarget backButton;

	private boolean exiting;

	public CreditsScreen()
	{
		stateId = 506;

		scrollY = startY;

		try
		{
			// The fonts and spacings are static and shared by all elements of each kind, so they
			// are set before the tree is built and laid out. If loading throws, the stack trace is
			// printed and construction goes on with whatever fonts were already assigned.
			TextContainer.font = new SpriteFont("font/gameplay/font_gameplay1");
			TextContainer.spacing = 10;

			TextLabel.font = new SpriteFont("font/gameplay/font_gameplay1");
			TextLabel.spacing = 5;

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		TextElement gameTitle = new TextContainer("Dagru's World");
		gameTitle.addChild(new TextLabel("Version 1.6"));

		TextContainer copyright = new TextContainer("Copyright 2018");
		TextContainer studio = new TextContainer("Example Studio");

		TextElement support = new TextContainer("Info and Support");
		support.addChild(new TextLabel("www.studio.example"));
		support.addChild(new TextLabel("support@studio.example"));

		TextElement privacy = new TextContainer("Privacy Policy");

		privacy.addChild(new TextLabel("www.studio.example/privacy"));

		TextElement disclaimer = new TextContainer("Disclaimer");
		disclaimer.addChild(new TextLabel("This software is provided without"));
		disclaimer.addChild(new TextLabel("warranty of any kind. Developer"));
		disclaimer.addChild(new TextLabel("will not be liable to any damages"));
		disclaimer.addChild(new TextLabel("or loss relating to your use"));
		disclaimer.addChild(new TextLabel("of this software"));
		disclaimer.addChild(new TextLabel("Visit www.studio.example"));
		disclaimer.addChild(new TextLabel("for more details"));

		// Containers with an empty title are placed between the sections of the tree.
		TextElement legal = new TextContainer("");

		legal.addChild(copyright);
		legal.addChild(new TextContainer(""));
		legal.addChild(studio);
		legal.addChild(new TextContainer(""));
		legal.addChild(support);
		legal.addChild(new TextContainer(""));
		legal.addChild(privacy);
		legal.addChild(new TextContainer(""));
		legal.addChild(disclaimer);

		TextElement projectLead = new TextContainer("Project Lead");
		projectLead.addChild(new TextLabel("Alex Rivera"));
		projectLead.addChild(new TextLabel(""));

		TextElement programmers = new TextContainer("Programmers");
		programmers.addChild(new TextLabel("Alex Rivera"));
		programmers.addChild(new TextLabel("Blair Quinn"));
		programmers.addChild(new TextLabel(""));

		TextElement mainArt = new TextContainer("Main Art");
		mainArt.addChild(new TextLabel("Casey Holt"));
		mainArt.addChild(new TextLabel("Drew Ellison"));
		mainArt.addChild(new TextLabel("Pixel Forge Studio"));
		mainArt.addChild(new TextLabel(""));

		TextElement additionalArt = new TextContainer("Additional Art");
		additionalArt.addChild(new TextLabel("Emery Vance"));
		additionalArt.addChild(new TextLabel("Finley Shaw"));
		additionalArt.addChild(new TextLabel(""));

		TextElement animation = new TextContainer("Animation");
		animation.addChild(new TextLabel("Gray Dalton"));
		animation.addChild(new TextLabel("Pixel Forge Studio"));
		animation.addChild(new TextLabel(""));

		TextContainer levelDesigner = new TextContainer("Level Designer");
		levelDesigner.addChild(new TextLabel("Harper Wynne "));
		levelDesigner.addChild(new TextLabel(""));

		TextContainer tester = new TextContainer("Tester");
		tester.addChild(new TextLabel("Harper Wynne"));
		tester.addChild(new TextLabel(""));

		TextElement credits = new TextContainer("CREDITS");
		credits.addChild(new TextContainer(""));
		credits.addChild(projectLead);
		credits.addChild(programmers);
		credits.addChild(mainArt);
		credits.addChild(additionalArt);
		credits.addChild(animation);
		credits.addChild(levelDesigner);
		credits.addChild(tester);

		TextElement facebook = new TextContainer("LIKE US ON FACEBOOK");
		facebook.addChild(new TextLabel("facebook.com/ExampleStudio"));

		TextElement twitter = new TextContainer("FOLLOW US ON TWEETER");
		twitter.addChild(new TextLabel("twitter.com/ExampleStudio"));

		TextElement googlePlus = new TextContainer("FOLLOW US ON GOOGLE+");
		googlePlus.addChild(new TextLabel("google.com/+ExampleStudio"));

		creditsRoot = new TextContainer("");

		creditsRoot.addChild(gameTitle);
		creditsRoot.addChild(new TextContainer(""));
		creditsRoot.addChild(legal);
		creditsRoot.addChild(new TextContainer(""));
		creditsRoot.addChild(credits);
		creditsRoot.addChild(new TextContainer(""));
		creditsRoot.addChild(facebook);
		creditsRoot.addChild(new TextContainer(""));
		creditsRoot.addChild(twitter);
		creditsRoot.addChild(new TextContainer(""));
		creditsRoot.addChild(googlePlus);
		creditsRoot.addChild(new TextContainer(""));
		creditsRoot.addChild(new TextContainer("THANKS FOR PLAYING!!"));

		// Laying out once here gives posY and endY values before the first update.
		creditsRoot.updateLayout((int) scrollY);

		backImage = new Bitmap("Images/GUI/levelSelect/back.png");
		logoImage = GameController.levelSelectBackground;

		backPosition = new Vector3();
		backPosition.x = (int) (0.03f * Game.screenWidth);
		backPosition.y = (int) (0.9f * Game.screenHeight);

		backButton = new BitmapTarget("Images/GUI/levelSelect/back.png", backPosition);
		// The selectable hit area is offset 5 left and 13 up from the drawn button and sized 40 by
		// 50. On a 1280 by 720 screen the button sits at 38, 648 and the hit area at 33, 635.
		backHitPosition = new Vector3(backPosition.x - 5, backPosition.y - 13);

		exiting = false;
		// Removes targets left by the previous screen, so the back hit area is the only target
		// added here.
		TargetSelector.clearTargets();

		backHitPosition.setSize(40, 50, true);

		TargetSelector.addTargetAndSelect(backHitPosition, true);
	}

	@Override
	public void update()
	{

		if ( exiting )
			GameController.changeState(501);

		// Example: with speed 1 and a drag delta of 6, scrollY grows by 5 each frame until the
		// delta is reset.
		scrollY -= scrollSpeed;
		scrollY += dragDelta;

		creditsRoot.updateLayout(scrollY);

		// When endY drops below zero, or posY goes past the screen height during reversed
		// scrolling, scrollY restarts at the screen height.
		if ( creditsRoot.endY < 0 )
		{
			scrollY = Game.screenHeight;
		}

		if ( creditsRoot.posY > Game.screenHeight )
		{
			scrollY = Game.screenHeight;
		}
	}

	@Override
	public void keyPressed(int keyCode)
	{
		if ( keyCode == 114 )
		{
			// Each press doubles the speed, so two presses without a release give 4.
			scrollSpeed *= 2f;
		}
		else if ( keyCode == 115 )
		{
			// Multiplying by -2 reverses the direction: 1 becomes -2, so scrollY then grows by 2
			// per frame.
			scrollSpeed = scrollSpeed * -2f;
		}
		else if ( keyCode == 101 )
		{
			GameController.changeState(501);
		}

		if ( keyCode == 157 || keyCode == 158 )
			GameController.changeState(501);
	}

	@Override
	public void keyReleased(int keyCode)
	{
		// Releasing either speed key returns to the normal speed of 1, however much the presses
		// built up.
		if ( keyCode == 114 || keyCode == 115 )
			scrollSpeed = 1f;
	}

	@Override
	public void paint(PolygonSpriteBatch g)
	{
		// Centres the image: on a 1280-wide screen, a 400-wide image starts at x 440.
		Bitmap.drawBitmap(g, logoImage, (Game.screenWidth / 2) - logoImage.getWidth() / 2, (Game.screenHeight / 2) - logoImage.getHeight() / 2);

		creditsRoot.draw(g);

		backButton.draw(g);
	}

	@Override
	public void paintGUI(PolygonSpriteBatch g)
	{

	}

	@Override
	public void onBackKey()
	{
		// Back button pressed
		exiting = true;
	}

	@Override
	public void handleSwipe(int direction)
	{

	}

	@Override
	public void pointerDragged(int id, int x, int y)
	{
		if ( touchPointer == id )
		{
			// Only the tracked pointer scrolls; moving it down 8 pixels since the last event makes
			// dragDelta 8.
			dragDelta = y - lastTouchY;

			lastTouchY = y;

			boolean outBounds = false;
			// The edge zone is 5% of each side, e.g. y below 36 or above 684 on a 720-pixel
			// screen. Entering it ends the drag as if the pointer had been released.
			if ( y < Game.screenHeight * 0.05f || y > Game.screenHeight * 0.95f || x < Game.screenWidth * 0.05f || x > Game.screenWidth * 0.95f )
			{
				outBounds = true;
			}

			if ( outBounds )
			{
				pointerReleased(id, x, y);
			}
		}
	}

	@Override
	public void pointerPressed(int id, int x, int y)
	{
		// A press on the back button leaves the screen, yet the pointer is still recorded below.
		if ( backButton.containsPoint(x, y) )
		{
			GameController.playClick();
			GameController.changeState(501);
		}
		touchPointer = id;
		lastTouchY = y;
		// Zeroing the delta keeps a press from scrolling until the pointer moves.
		dragDelta = 0;
	}

	@Override
	public void pointerReleased(int id, int x, int y)
	{
		dragDelta = 0;
		touchPointer = -99;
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
		// Clears the shared static fonts; the next CreditsScreen constructor assigns them again.
		TextContainer.font = null;
		TextLabel.font = null;
		Bitmap.removeAllPackage();
	}

}
