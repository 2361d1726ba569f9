/*
 * Shows a two-stage level picker: first a sideways-scrolling row of world buttons, then the five
 * level buttons of the chosen world. The constructor builds every button from
 * GameController.unlockedLevels. When more than one world is open, it also starts an automatic
 * scroll that update advances each frame until the furthest open world sits in the centre. The
 * pointer, key, swipe and back-key callbacks only change fields such as scrollSpeed, selectedWorld
 * and screenState. update then moves the buttons and paint draws the stage that screenState names.
 * Setting screenState to 2003 together with nextScreenId makes the next update hand control to
 * GameController.changeState.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.Game;
import com.taltavik.game.GameCanvas;
import com.taltavik.game.MathUtil;
import com.taltavik.game.SpriteFont;
import com.taltavik.game.Vector3;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;

import java.io.IOException;

public final class LevelSelectScreen extends GameCanvas
{
	static Bitmap tickImage;
	static Bitmap level1Image;
	static Bitmap level2Image;
	static Bitmap level3Image;
	static Bitmap level4Image;
	static Bitmap level5Image;
	static Bitmap lockWorldImage;
	static Bitmap lockLevelImage;
	/**
	 * World button hit by a tap during the automatic scroll, or null when the tap missed every
	 * button; update stops the scroll on it.
	 */
	SpriteFrame2 touchedWorld;
	/**
	 * Screen id passed to GameController.changeState once screenState becomes 2003.
	 */
	private int nextScreenId;
	private SpriteFont font;
	/**
	 * Pixels added to each world button's x per frame for a manual scroll: negative moves left
	 * toward higher worlds, positive moves right. Zero means idle, and goToNextWorld and
	 * goToPreviousWorld only start a move when it is zero.
	 */
	float  scrollSpeed;
	int selectedWorld = 1;
		/**
		 * A third value, 2003, means a target screen has been chosen and the next update leaves
		 * this screen.
		 */
		int screenState = 2001; // 2001 = selectWorld, 2002 = selectLevel
		/**
		 * Number of open worlds, 1 to 9, derived from the unlocked level count in the constructor.
		 */
		int unlockedWorlds = 0;
	private boolean showLockedMessage = false;
	Bitmap selectWorldImage;
	Bitmap selectLevelImage;
	/**
	 * Vertical distance used to lift world numbers above a button's bottom edge, taken from the
	 * font's glyph height.
	 */
	float labelOffset;

	Bitmap worldBitmapA;
	Bitmap worldBitmapB;
	Bitmap worldBitmapC;
	Bitmap worldBitmapD;
	Bitmap worldBitmapE;
	Bitmap worldBitmapF;
	Bitmap worldBitmapG;
	Bitmap worldBitmapH;

	Bitmap worldBitmap;

	Bitmap comingSoonImage;

	Bitmap forwardImage;
	Bitmap backwardImage;


	Bitmap circleFgImage;
	Bitmap circleBgImage;



	Vector3 titlePosition;
	Vector3 subtitlePosition;
	Vector3 backButtonPosition;
	Vector3 forwardButtonPosition;
	Vector3 homeButtonPosition;

	ArrayList worldButtons;
	ArrayList worldLevelLists;
	ArrayList levelCircles;
	ArrayList levelButtons;

	Vector3 touchDownPosition;
	Vector3 touchPosition;

	Sound lockedSound;

	/**
	 * True while the opening scroll runs; pointer release, back key and swipes are ignored until
	 * it ends.
	 */
	boolean autoScrolling;
	int autoScrollStep;
	/**
	 * Frames elapsed in the opening scroll; taps count only after it passes 93.
	 */
	int scrollFrames;
	boolean selectionPending;
	/**
	 * World button whose layer equals unlockedWorlds; the opening scroll stops when its centre
	 * reaches the screen centre.
	 */
	SpriteFrame2 unlockedButton;
	boolean backRequested;

	public LevelSelectScreen()
	{
		// Five levels per world, so the world count is the level count rounded up to a multiple of
		// five, capped at 9: for example, 12 unlocked levels gives 3 worlds and 41 or more gives
		// 9.
		stateId = 504;

		//only allow the amount of worlds that can be unlocked by the current amount of unlocked levels
		if ( GameController.unlockedLevels <= 5 ) { unlockedWorlds = 1; }
		else if ( GameController.unlockedLevels <= 10 ) { unlockedWorlds = 2; }
		else if ( GameController.unlockedLevels <= 15 ) { unlockedWorlds = 3; }
		else if ( GameController.unlockedLevels <= 20 ) { unlockedWorlds = 4; }
		else if ( GameController.unlockedLevels <= 25 ) { unlockedWorlds = 5; }
		else if ( GameController.unlockedLevels <= 30 ) { unlockedWorlds = 6; }
		else if ( GameController.unlockedLevels <= 35 ) { unlockedWorlds = 7; }
		else if ( GameController.unlockedLevels <= 40 ) { unlockedWorlds = 8; }
		else { unlockedWorlds = 9; }
		//LOAD BITMAPS
		this.selectWorldImage 	= new Bitmap("Images/GUI/levelSelect/selectWorld.png");
		this.selectLevelImage 	= new Bitmap("Images/GUI/levelSelect/selectLevel.png");

		this.loadFont();
		this.labelOffset = font.glyphHeight;

		// All eight world fields and worldBitmap refer to one shared Bitmap, so the open world
		// buttons share the same image.
		this.worldBitmapA = worldBitmapB = worldBitmapC = worldBitmapD = worldBitmapE = worldBitmapF = worldBitmapG = worldBitmapH = worldBitmap = new Bitmap("Images/GUI/levelSelect/world.png");
		this.comingSoonImage = new Bitmap("Images/GUI/levelSelect/world_coming_soon.png");
		this.forwardImage 		= new Bitmap("Images/GUI/levelSelect/forward.png");
		this.backwardImage 		= new Bitmap("Images/GUI/GamePlayView/HUD/backward.png");
		this.lockWorldImage 	= new Bitmap("Images/GUI/levelSelect/lock_world.png");
		this.lockLevelImage 	= new Bitmap("Images/GUI/levelSelect/lock_level.png");

		this.level1Image 		= new Bitmap("Images/GUI/levelSelect/level1.png");
		this.tickImage 			= new Bitmap("Images/GUI/levelSelect/tick.png");
		this.level2Image 		= new Bitmap("Images/GUI/levelSelect/level2.png");
		this.level3Image 		= new Bitmap("Images/GUI/levelSelect/level3.png");
		this.level4Image 		= new Bitmap("Images/GUI/levelSelect/level4.png");
		this.level5Image 		= new Bitmap("Images/GUI/levelSelect/level5.png");

		this.circleFgImage		= new Bitmap("Images/GUI/levelSelect/circleFg.png");
		this.circleBgImage		= new Bitmap("Images/GUI/levelSelect/circleBg.png");

		//SPECIFY SCREEN-RELATIVE POSITIONS
		this.titlePosition = (new Vector3(Game.screenWidth / 2, Game.screenHeight * 10 / 100));
		this.subtitlePosition = (new Vector3(Game.screenWidth / 2, Game.screenHeight * 8 / 100));
		this.backButtonPosition = (new Vector3(0f, Game.screenHeight - this.backwardImage.getHeight()));

		this.forwardButtonPosition = (new Vector3(Game.screenWidth - this.forwardImage.getWidth(), Game.screenHeight - this.forwardImage.getHeight()));
		this.homeButtonPosition = (new Vector3(0f, 0f));
		this.worldButtons = (new ArrayList());
		// Each world button is centred on its own screen-width page: button k's centre sits at (k
		// - 0.5) screen widths. Only button 1 starts on screen, and later buttons reach the centre
		// by scrolling. Buttons 10 to 15 use the same unlockedWorlds >= 9 test as button 9.
		worldButtons.addElement(new SpriteFrame2(new Vector3(Game.screenWidth * 50 / 100 - this.worldBitmap.getWidth() / 2, Game.screenHeight * 20 / 100), 1, worldBitmap, unlockedWorlds > 0));
		worldButtons.addElement(new SpriteFrame2(new Vector3(Game.screenWidth * 150 / 100 - this.worldBitmap.getWidth() / 2, Game.screenHeight * 20 / 100), 2, worldBitmapH, unlockedWorlds >= 2));
		worldButtons.addElement(new SpriteFrame2(new Vector3(Game.screenWidth * 250 / 100 - this.worldBitmap.getWidth() / 2, Game.screenHeight * 20 / 100), 3, worldBitmapG, unlockedWorlds >= 3));
		worldButtons.addElement(new SpriteFrame2(new Vector3(Game.screenWidth * 350 / 100 - this.worldBitmap.getWidth() / 2, Game.screenHeight * 20 / 100), 4, worldBitmapF, unlockedWorlds >= 4));
		worldButtons.addElement(new SpriteFrame2(new Vector3(Game.screenWidth * 450 / 100 - this.worldBitmap.getWidth() / 2, Game.screenHeight * 20 / 100), 5, worldBitmapE, unlockedWorlds >= 5));
		worldButtons.addElement(new SpriteFrame2(new Vector3(Game.screenWidth * 550 / 100 - this.worldBitmap.getWidth() / 2, Game.screenHeight * 20 / 100), 6, comingSoonImage, unlockedWorlds >= 6));
		worldButtons.addElement(new SpriteFrame2(new Vector3(Game.screenWidth * 650 / 100 - this.worldBitmap.getWidth() / 2, Game.screenHeight * 20 / 100), 7, comingSoonImage, unlockedWorlds >= 7));
		worldButtons.addElement(new SpriteFrame2(new Vector3(Game.screenWidth * 750 / 100 - this.worldBitmap.getWidth() / 2, Game.screenHeight * 20 / 100), 8, comingSoonImage, unlockedWorlds >= 8));
		worldButtons.addElement(new SpriteFrame2(new Vector3(Game.screenWidth * 850 / 100 - this.worldBitmap.getWidth() / 2, Game.screenHeight * 20 / 100), 9, comingSoonImage, unlockedWorlds >= 9));
		worldButtons.addElement(new SpriteFrame2(new Vector3(Game.screenWidth * 950 / 100 - this.worldBitmap.getWidth() / 2, Game.screenHeight * 20 / 100), 10, comingSoonImage, unlockedWorlds >= 9));
		worldButtons.addElement(new SpriteFrame2(new Vector3(Game.screenWidth * 1050 / 100 - this.worldBitmap.getWidth() / 2, Game.screenHeight * 20 / 100), 11, comingSoonImage, unlockedWorlds >= 9));
		worldButtons.addElement(new SpriteFrame2(new Vector3(Game.screenWidth * 1150 / 100 - this.worldBitmap.getWidth() / 2, Game.screenHeight * 20 / 100), 12, comingSoonImage, unlockedWorlds >= 9));
		worldButtons.addElement(new SpriteFrame2(new Vector3(Game.screenWidth * 1250 / 100 - this.worldBitmap.getWidth() / 2, Game.screenHeight * 20 / 100), 13, comingSoonImage, unlockedWorlds >= 9));
		worldButtons.addElement(new SpriteFrame2(new Vector3(Game.screenWidth * 1350 / 100 - this.worldBitmap.getWidth() / 2, Game.screenHeight * 20 / 100), 14, comingSoonImage, unlockedWorlds >= 9));
		worldButtons.addElement(new SpriteFrame2(new Vector3(Game.screenWidth * 1450 / 100 - this.worldBitmap.getWidth() / 2, Game.screenHeight * 20 / 100), 15, comingSoonImage, unlockedWorlds >= 9));
		worldLevelLists = (new ArrayList());
		// Level lists exist for worlds 1 to 9 only; getCurrentLevels returns null for any other
		// selectedWorld.
		worldLevelLists.addElement(createWorldLevels(1));
		worldLevelLists.addElement(createWorldLevels(2));
		worldLevelLists.addElement(createWorldLevels(3));
		worldLevelLists.addElement(createWorldLevels(4));
		worldLevelLists.addElement(createWorldLevels(5));
		worldLevelLists.addElement(createWorldLevels(6));
		worldLevelLists.addElement(createWorldLevels(7));
		worldLevelLists.addElement(createWorldLevels(8));
		worldLevelLists.addElement(createWorldLevels(9));

		// Loads the level list for the current selectedWorld, which is 1 at this point.
		this.levelButtons = (this.getCurrentLevels());
		this.levelCircles = (new ArrayList());
		// One progress dot per world 1 to 8, spaced 9.375% of the width apart; paint fills the dot
		// whose index equals selectedWorld.
		levelCircles.addElement(new Marker(1, new Vector3(Game.screenWidth * 15.0f / 100, Game.screenHeight * 90 / 100)));
		levelCircles.addElement(new Marker(2, new Vector3(Game.screenWidth * 24.375f / 100, Game.screenHeight * 90 / 100)));
		levelCircles.addElement(new Marker(3, new Vector3(Game.screenWidth * 33.750f / 100, Game.screenHeight * 90 / 100)));
		levelCircles.addElement(new Marker(4, new Vector3(Game.screenWidth * 43.125f / 100, Game.screenHeight * 90 / 100)));
		levelCircles.addElement(new Marker(5, new Vector3(Game.screenWidth * 52.500f / 100, Game.screenHeight * 90 / 100)));
		levelCircles.addElement(new Marker(6, new Vector3(Game.screenWidth * 61.875f / 100, Game.screenHeight * 90 / 100)));
		levelCircles.addElement(new Marker(7, new Vector3(Game.screenWidth * 71.250f / 100, Game.screenHeight * 90 / 100)));
		levelCircles.addElement(new Marker(8, new Vector3(Game.screenWidth * 80.625f / 100, Game.screenHeight * 90 / 100)));

		this.touchDownPosition = (new Vector3());
		this.touchPosition = (new Vector3());
		
		// Swipes reach handleSwipe only while gestures are on; dispose turns them off again.
		PlatformService.enableGestures();

		if ( GameController.isReady ) { this.lockedSound = new Sound(100, "/Audio/lockedLevel.ogg", 1); }
		TargetSelector.clearTargets();
		TargetSelector.disable();
		// The centre target is sized like a world button, so target selection covers whichever
		// world button is centred.
		Vector3 centreScreenPoint = new Vector3(Game.screenWidth / 2, Game.screenHeight / 2);
		centreScreenPoint.setSizeFromBitmap(this.worldBitmap, false);
		TargetSelector.addTargetAndSelect(centreScreenPoint, true);
		// With more than one open world, the row slides left by 12 pixels a frame until the
		// furthest open world is centred.
		if ( unlockedWorlds > 1 )
		{
			this.autoScrolling = true;
			this.selectionPending = false;
			this.scrollFrames = 0;
			for ( int i = 0; i < this.worldButtons.size(); i++)
			{
				SpriteFrame2 b = ((SpriteFrame2) this.worldButtons.elementAt(i));
				if ( b.layer == unlockedWorlds )
				{
					this.unlockedButton = b;
					TargetSelector.selectAndCenter(centreScreenPoint);
					this.autoScrollStep = -12;
				}
			}
		}
		this.backRequested = false;
	}

	@Override
	public final void paintGUI(PolygonSpriteBatch g) {

	}

	/**
	 * Draws the image so that its centre, not its top-left corner, lands on the given position.
	 */
	private static void drawCentered(PolygonSpriteBatch polygonSpriteBatch, Bitmap image, Vector3 position) {

		Bitmap.drawBitmap(polygonSpriteBatch, image, position.x - image.getWidth() / 2, position.y - image.getHeight() / 2);
	}

	/**
	 * The hit box is the image rectangle grown by half the image width on every side. For example,
	 * a 64-wide image at x = 0 accepts x from -32 to 96, both bounds excluded, which makes small
	 * buttons easier to hit.
	 */
	private static boolean isInsideBitmap(int touchX, int touchY, Vector3 position, Bitmap image) {

		float padding = image.getWidth() / 2;

		return touchX > position.x - padding && touchX < position.x + image.getWidth() + padding &&
				touchY > position.y - padding && touchY < position.y + image.getHeight() + padding;
	}

	/**
	 * Builds the five level buttons of one world. Level k of world w has overall number (w - 1) *
	 * 5 + k and is unlocked when that number is at most GameController.unlockedLevels. Its
	 * selected flag, which paint shows as a tick, is set when the next overall level is unlocked.
	 */
	private static LayerEntry createWorldLevels(int worldIndex) {
		boolean worldIsLocked = true;

		int worldNumber = 0;

		// Indexes outside 1 to 9 leave worldNumber at 0.
		switch (worldIndex)
		{
			case 1: worldNumber = 1; break;
			case 2: worldNumber = 2; break;
			case 3: worldNumber = 3; break;
			case 4: worldNumber = 4; break;
			case 5: worldNumber = 5; break;
			case 6: worldNumber = 6; break;
			case 7: worldNumber = 7; break;
			case 8: worldNumber = 8; break;
			case 9: worldNumber = 9; break;
		}

		ArrayList levelButtons = new ArrayList();
		// For example, world 2 with 7 unlocked levels: level 1 is overall level 6 and is unlocked,
		// and it is ticked because overall level 7 is unlocked.
		boolean lvl1 =((worldNumber - 1) * 5 + 1 <= GameController.unlockedLevels);
		LevelButton b1 = new LevelButton(1, worldIndex, new Vector3(Game.screenWidth * 12/ 100, Game.screenHeight * 0.15f), lvl1);

		levelButtons.addElement(b1);
		b1.selected = (worldNumber - 1) * 5 + 2 <= GameController.unlockedLevels;

		boolean lvl2 =((worldNumber - 1) * 5 + 2 <= GameController.unlockedLevels);

		LevelButton b2 = new LevelButton(2, worldIndex, new Vector3(Game.screenWidth * 36/ 100, Game.screenHeight * 0.15f), lvl2);
		levelButtons.addElement(b2);

		b2.selected = (worldNumber - 1) * 5 + 3 <= GameController.unlockedLevels;

		boolean lvl3 =((worldNumber - 1) * 5 + 3 <= GameController.unlockedLevels);
		LevelButton b3 = new LevelButton(3, worldIndex, new Vector3(Game.screenWidth * 60 / 100, Game.screenHeight * 0.15f), lvl3);
		levelButtons.addElement(b3);

		b3.selected = (worldNumber - 1) * 5 + 4 <= GameController.unlockedLevels;

		boolean lvl4 =((worldNumber - 1) * 5 + 4 <= GameController.unlockedLevels);

		// Levels 1 to 3 sit in a top row at 15% of the height; levels 4 and 5 sit in a lower row
		// at 58%.
		LevelButton b4 = new LevelButton(4, worldIndex, new Vector3(Game.screenWidth * 23 / 100, Game.screenHeight * 58 / 100), lvl4);
		levelButtons.addElement(b4);

		b4.selected = (worldNumber - 1) * 5 + 5 <= GameController.unlockedLevels;

		boolean lvl5 =((worldNumber - 1) * 5 + 5 <= GameController.unlockedLevels);
		LevelButton b5 = new LevelButton(5, worldIndex, new Vector3(Game.screenWidth * 50 / 100, Game.screenHeight * 58 / 100),lvl5);
		levelButtons.addElement(b5);

		// After the decrement, worldNumber * 5 + 6 is the first level of the next world. Level 5
		// is ticked only when that level is unlocked, just as each earlier button checks the level
		// after it.
		worldNumber--;
		b5.selected = ( (worldNumber) * 5 + 6>GameController.unlockedLevels )?false:worldIsLocked;
		return new LayerEntry(worldIndex, levelButtons);
	}

	/**
	 * Returns the list whose LayerEntry.world equals selectedWorld, or null if no entry matches.
	 */
	private ArrayList getCurrentLevels() {
		LayerEntry entry;
		ArrayList levels = null;
		for (int i = 0; i < this.worldLevelLists.size(); i++) {
			entry = (LayerEntry) this.worldLevelLists.elementAt(i);
			if (entry.world == this.selectedWorld) {
				levels = entry.items;
				break;
			}
		}
		return levels;
	}

	/**
	 * A failed font load is only printed, leaving font null; paint tries loading again on the next
	 * frame.
	 */
	private void loadFont()
	{
		try
		{
			this.font = new SpriteFont("font/gameOver/fonts");
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Shared exit path for the home button and for the back key on the world stage: the next
	 * update switches to screen 501.
	 */
	private void startSelectedLevel() {
		GameController.playClick();
		this.screenState = 2003;
		this.nextScreenId = 501;
	}

	/**
	 * Scrolls one world to the right, stopping at world 8. At world 8 no branch matches, but the
	 * speed is still set. update then finds world 8's centre already at or left of the middle and
	 * snaps it straight back, so the row does not move.
	 */
	private void goToNextWorld() {
		if (this.scrollSpeed == 0) {
			this.scrollSpeed = -20f;
			if (this.selectedWorld == 1) {
				this.selectedWorld = 2;
				GameController.playClick();
			}
			else if (this.selectedWorld == 2) {
				this.selectedWorld = 3;
				GameController.playClick();
			}
			else if (this.selectedWorld == 3) {
				this.selectedWorld = 4;
				GameController.playClick();
			}
			else if (this.selectedWorld == 4) {
				this.selectedWorld = 5;
				GameController.playClick();
			}
			else if (this.selectedWorld == 5) {
				this.selectedWorld = 6;
				GameController.playClick();
			}
			else if (this.selectedWorld == 6) {
				this.selectedWorld = 7;
				GameController.playClick();
			}
			else if (this.selectedWorld == 7) {
				this.selectedWorld = 8;
				GameController.playClick();
			}
		}
	}

	/**
	 * Scrolls one world to the left. Worlds 10 to 15 are handled by separate if statements, so
	 * from one of them the chain steps down until it reaches world 9, playing a click at each
	 * step. At world 1 no branch matches, and the positive speed makes update snap world 1
	 * straight back to the centre.
	 */
	private void goToPreviousWorld() {
		if (this.scrollSpeed == 0) {
			this.scrollSpeed = 20f;
			if (this.selectedWorld == 15) {
				this.selectedWorld = 14;
				GameController.playClick();
			}
			if (this.selectedWorld == 14) {
				this.selectedWorld = 13;
				GameController.playClick();
			}
			if (this.selectedWorld == 13) {
				this.selectedWorld = 12;
				GameController.playClick();
			}
			if (this.selectedWorld == 12) {
				this.selectedWorld = 11;
				GameController.playClick();
			}
			if (this.selectedWorld == 11) {
				this.selectedWorld = 10;
				GameController.playClick();
			}
			if (this.selectedWorld == 10) {
				this.selectedWorld = 9;
				GameController.playClick();
			}
			else if (this.selectedWorld == 9) {
				this.selectedWorld = 8;
				GameController.playClick();
			}
			else if (this.selectedWorld == 8) {
				this.selectedWorld = 7;
				GameController.playClick();
			}
			else if (this.selectedWorld == 7) {
				this.selectedWorld = 6;
				GameController.playClick();
			}
			else if (this.selectedWorld == 6) {
				this.selectedWorld = 5;
				GameController.playClick();
			}
			else if (this.selectedWorld == 5) {
				this.selectedWorld = 4;
				GameController.playClick();
			}
			else if (this.selectedWorld == 4) {
				this.selectedWorld = 3;
				GameController.playClick();
			}
			else if (this.selectedWorld == 3) {
				this.selectedWorld = 2;
				GameController.playClick();
			}
			else if (this.selectedWorld == 2) {
				this.selectedWorld = 1;
				GameController.playClick();
			}
		}
	}

	@Override
	public final void update() {
		// screenState 2003 is checked first, so a chosen target screen takes effect on the very
		// next frame, before any scrolling.
		if (this.screenState == 2003) {
			GameController.changeState(this.nextScreenId);
		} else {
			// A locked-world tap sets this flag; it is consumed here on the next frame with a
			// single click.
			if (this.showLockedMessage) {
				this.showLockedMessage = false;
				GameController.playClick();
			}
			// Opening scroll: every button moves by autoScrollStep. The scroll stops early at a
			// world the player tapped, once that world's centre reaches the screen centre.
			// Otherwise it stops at unlockedButton.
			if (this.autoScrolling) {
				this.scrollFrames++;
				for (int i = 0; i < this.worldButtons.size(); i++) {
					SpriteFrame2 b = (SpriteFrame2) this.worldButtons.elementAt(i);
					b.position.x += this.autoScrollStep;
					if (this.selectionPending && this.touchedWorld != null) {
						if (this.touchedWorld.layer == b.layer) {
							if (b.position.x + b.bitmap.getWidth() / 2 <= Game.screenWidth / 2) {
								b.position.x = (Game.screenWidth / 2 - b.bitmap.getWidth() / 2);
								this.alignWorlds(b);
								this.autoScrollStep = 0;
								this.autoScrolling = false;
								this.selectedWorld = b.layer;
								this.selectionPending = false;
								this.scrollFrames = 0;
								break;
							}
						}
					}
					// unlockedButton is set whenever autoScrolling is true, because both are
					// assigned only when unlockedWorlds is greater than 1.
					if (b.layer != this.unlockedButton.layer) {
						continue;
					}
					if (this.unlockedButton.position.x + this.unlockedButton.bitmap.getWidth() / 2 <= Game.screenWidth / 2) {
						this.unlockedButton.position.x = (Game.screenWidth / 2 - this.unlockedButton.bitmap.getWidth() / 2);
						this.alignWorlds(this.unlockedButton);
						this.autoScrollStep = 0;
						this.autoScrolling = false;
						this.selectedWorld = this.unlockedButton.layer;
						break;
					}
				}
			}
			// Manual scroll: buttons move by scrollSpeed until the selected world's centre crosses
			// the screen centre in the direction of travel. The button is then snapped to the
			// centre, the rest are realigned around it and the scroll stops.
			if (this.screenState == 2001) {
				for (int i = 0; i < this.worldButtons.size(); i++) {
					SpriteFrame2 b = (SpriteFrame2) this.worldButtons.elementAt(i);
					b.position.x += this.scrollSpeed;
					if (this.selectedWorld == b.layer) {
						// Moving left, the stop test is reaching the centre from the right. Moving
						// right, or with zero speed, the code falls through to the test for
						// reaching it from the left.
						if (this.scrollSpeed < 0) {
							if (b.position.x + b.bitmap.getWidth() / 2 <= Game.screenWidth / 2) {
								b.position.x = (Game.screenWidth / 2 - b.bitmap.getWidth() / 2);
								this.alignWorlds(b);
								this.scrollSpeed = 0f;
								// Buttons later in the list were not moved this frame, so
								// alignWorlds must run before the break to keep the spacing.
								break;
							} else {
								continue;
							}
						}
						if (b.position.x + b.bitmap.getWidth() / 2 >= Game.screenWidth / 2) {
							b.position.x = (Game.screenWidth / 2 - b.bitmap.getWidth() / 2);
							this.alignWorlds(b);
							this.scrollSpeed = 0f;
							break;
						} else {
							continue;
						}
					}
				}
			}
		}
	}

	/**
	 * Puts every world button one screen width from its neighbour, counted from the world that has
	 * just snapped to the centre, so buttons the scroll loop has not reached yet keep their place.
	 */
	private void alignWorlds(SpriteFrame2 centred) {
		for (int i = 0; i < this.worldButtons.size(); i++) {
			SpriteFrame2 b = (SpriteFrame2) this.worldButtons.elementAt(i);
			b.position.x = centred.position.x + (b.layer - centred.layer) * Game.screenWidth;
		}
	}

	@Override
	public final void keyPressed(int keyCode) {
		// Each direction is bound to two key codes and works only on the world stage.
		if ((keyCode == 116 || keyCode == 150) && this.screenState == 2001) {
			this.goToPreviousWorld();
		}
		if ((keyCode == 117 || keyCode == 152) && this.screenState == 2001) {
			this.goToNextWorld();
		}
	}

	@Override
	public final void keyReleased(int keyCode) {

	}

	@Override
	public final void pointerDragged(int pointerId, int x, int y) {

	}

	@Override
	public final void pointerPressed(int pointerId, int x, int y) {
		// During the opening scroll, taps are ignored for the first 93 frames. After that, the
		// first world button whose exact rectangle, with no padding, contains the tap becomes
		// touchedWorld, and update stops the scroll there.
		if (autoScrolling) {
			if (this.scrollFrames > 93) {
				this.selectionPending = true;
				SpriteFrame2 b = null;
				int i = 0;
				while (true) {
					if (i >= this.worldButtons.size()) {
						b = null;
						break;
					}
					b = (SpriteFrame2) this.worldButtons.elementAt(i);
					if (x >= b.position.x && x <= b.position.x + b.bitmap.getWidth() && y >= b.position.y && y <= b.position.y + b.bitmap.getHeight()) {
						break;
					}
					++i;
				}
				this.touchedWorld = b;
				return;
			}
		} else {
			// The press position is kept so pointerReleased can tell a tap from a drag.
			this.touchDownPosition.x = x;
			this.touchDownPosition.y = y;
			// Back, forward and home are tested in this order with padded hit boxes, so only the
			// first match acts. The home box sits at the top-left corner and is sized like
			// backwardImage.
			if(isInsideBitmap(x, y, backButtonPosition, backwardImage)) {
				// On the level stage, back returns to the world stage without a click or any
				// target change; on the world stage it scrolls one world left.
				if(this.screenState != 2001){
					this.screenState = 2001;
				}else {
					this.goToPreviousWorld();
				}
			}else if (isInsideBitmap(x,y,forwardButtonPosition,forwardImage)){
				if(this.screenState==2001){
					this.goToNextWorld();
				}


			} else if (isInsideBitmap(x,y,homeButtonPosition,backwardImage)) {
				backRequested = true;
				startSelectedLevel();
			}
		}
	}

	@Override
	public final void paint(PolygonSpriteBatch g) {
		try {

			// The background is centred on screen, whatever its size.
			Bitmap.drawBitmap(g, GameController.levelSelectBackground, Game.screenWidth / 2 - GameController.levelSelectBackground.getWidth() / 2,
					Game.screenHeight / 2 - GameController.levelSelectBackground.getHeight() / 2);

			if (Game.started) {
				// The home button is drawn twice, the second copy shifted right by 40% of its
				// width.
				Bitmap.drawBitmap(g, this.backwardImage, this.homeButtonPosition.x, this.homeButtonPosition.y);
				Bitmap.drawBitmap(g, this.backwardImage, this.homeButtonPosition.x + this.backwardImage.getWidth() * 0.4f, this.homeButtonPosition.y);
			}

			if (this.screenState == 2001) { //IF WE'RE ON THE SELECT WORLD SCREEN

				LevelSelectScreen.drawCentered(g, this.selectWorldImage, this.titlePosition); //DRAW THE BANNER

				if (font == null)
				{
					loadFont();
				}

				for (int i = 0; i < this.worldButtons.size(); i++) {
					SpriteFrame2 b = (SpriteFrame2) this.worldButtons.elementAt(i);

					// Positions are cast to int, and each button's own scaleX and scaleY are
					// applied.
					Bitmap.drawBitmap(g, b.bitmap, (int) b.position.x, (int) b.position.y, 0f, 0f, 0f, b.scaleX, b.scaleY); //DRAWS THE BUTTON BACKGROUNDS

					// Highlighted buttons get neither a number nor a lock.
					if (!b.highlighted)
					{
						// The label is the list position plus one, which matches the button's
						// layer because buttons were added in layer order.
						this.font.drawText("" + (i + 1), g,
								(int) (b.position.x + b.bitmap.getWidth() / 2 - this.font.measure("" + (i + 1)) / 2.7f),
								(int) (b.position.y + b.bitmap.getHeight() - this.labelOffset*1.7f), 255, 255, 255, 255); //DRAWS THE BUTTON NUMBERS
						if (!b.visible) //AND IF LOCKED DRAWS A LOCK OVER THE WORLD
						{
							Bitmap.drawBitmap(g, LevelSelectScreen.lockWorldImage,
									b.position.x + b.bitmap.getWidth() / 2 - LevelSelectScreen.lockWorldImage.getWidth() / 2,
									b.position.y + b.bitmap.getHeight() / 2 - LevelSelectScreen.lockWorldImage.getHeight() / 2);
						}
					}
				}
				// Back is hidden on world 1 and forward on world 8, matching the range
				// goToNextWorld and goToPreviousWorld move through.
				if (this.selectedWorld != 1 && Game.started) {
					Bitmap.drawBitmap(g, this.backwardImage, this.backButtonPosition.x, this.backButtonPosition.y); //DRAWS THE BACK BUTTON
				}

				if (this.selectedWorld != 8 && Game.started) {
					Bitmap.drawBitmap(g, this.forwardImage, this.forwardButtonPosition.x, this.forwardButtonPosition.y); //DRAWS THE FORWARD BUTTON
				}

				for (int i = 0; i < this.levelCircles.size(); i++) {
					Marker marker = (Marker) this.levelCircles.elementAt(i);
					Bitmap.drawBitmap(g, this.circleBgImage, marker.position.x, marker.position.y); //DRAWS THE CIRCLE BACKGROUNDS
					if (this.selectedWorld == marker.index) {
						Bitmap.drawBitmap(g, this.circleFgImage, marker.position.x, marker.position.y); //DRAWS THE CIRCLE FOREGROUND
					}
				}
			} else if (this.screenState == 2002) { //IF WE'RE ON THE SELECT LEVEL SCREEN (SELECTED A WORLD)

				LevelSelectScreen.drawCentered(g, this.selectLevelImage, this.subtitlePosition); //DRAW THE SUB BANNER

				for (int i = 0; i < this.levelButtons.size(); i++) {
					LevelButton button = (LevelButton) this.levelButtons.elementAt(i);
					// stageIcon is the level image; background is drawn over the lower part of it
					// as the tick for a selected level.
					Bitmap.drawBitmap(g, button.stageIcon, button.position.x, button.position.y); //DRAWS THE LEVEL BACKGROUNDS
					if (button.selected) {
						Bitmap.drawBitmap(g, button.background, button.position.x + button.stageIcon.getWidth() / 2 - button.background.getWidth() / 2, button.position.y + button.stageIcon.getHeight() * 0.6f); //DRAWS THE TICK ON THE LEVEL
					}
					// The lock icon is drawn on levels that are not unlocked yet.
					if (!button.unlocked) {
						Bitmap.drawBitmap(g, LevelSelectScreen.lockLevelImage,
								button.position.x + button.stageIcon.getWidth() / 2 - LevelSelectScreen.lockLevelImage.getWidth() / 2,
								button.position.y + button.stageIcon.getHeight() / 2 - LevelSelectScreen.lockLevelImage.getHeight() / 2); //DRAWS THE LOCK
					}
				}
				// On the level stage the back button is always shown, because pressing it returns
				// to the world stage.
				if (Game.started) {
					Bitmap.drawBitmap(g, this.backwardImage, this.backButtonPosition.x, this.backButtonPosition.y); //DRAWS THE BACK BUTTON
				}
			}
		} catch (NullPointerException e) {
			// A null field met while drawing ends this frame's painting after printing the trace;
			// the next frame tries again.
			e.printStackTrace();
		}
	}

	/**
	 * Ignored during the opening scroll. On the world stage it leaves the screen through
	 * startSelectedLevel. On the level stage it returns to the world stage and restores the single
	 * centre target that the constructor set up.
	 */
	@Override
	public final void onBackKey() {
		if (!autoScrolling) {
			if (screenState == 2001) {
				startSelectedLevel();
			} else {
				screenState = 2001;
				TargetSelector.clearTargets();
				TargetSelector.disable();
				Vector3 centreScreenPoint = new Vector3(Game.screenWidth / 2, Game.screenHeight / 2);
				centreScreenPoint.setSizeFromBitmap(worldBitmap, false);
				TargetSelector.addTargetAndSelect(centreScreenPoint, true);
				GameController.playClick();
			}
		}
	}

	@Override
	public final void pointerReleased(int pointerId, int x, int y) {
		// A release counts as a tap only when it is within Manhattan distance 25 of the press. For
		// example, a press at (100,100) and a release at (110,112) gives 10 + 12 = 22, so it
		// counts.
		if (!autoScrolling) {
			this.touchPosition.x = x;
			this.touchPosition.y = y;
			if (MathUtil.manhattanDistance(this.touchDownPosition, this.touchPosition) <= 25) {
				if (this.screenState == 2001) {
					for (int i = 0; i < this.worldButtons.size(); i++) {
						SpriteFrame2 b = (SpriteFrame2) this.worldButtons.elementAt(i);
						// Only the centred, selected world responds, and only once scrolling has
						// stopped.
						if (this.selectedWorld == b.layer && this.scrollSpeed == 0f && x >= b.position.x && x <= b.position.x + b.bitmap.getWidth() && y >= b.position.y && y <= b.position.y + b.bitmap.getHeight()) {
							// An open world switches to the level stage. Its level list is loaded
							// and each level is registered as a target sized like level1Image,
							// with the first one selected. Otherwise the locked sound plays, and
							// highlighted buttons also set showLockedMessage.
							if (b.visible && !b.highlighted) {
								this.screenState = 2002;
								TargetSelector.clearTargets();
								this.levelButtons = (this.getCurrentLevels());
								for (int j = 0; j < this.levelButtons.size(); j++) {
									LevelButton button = (LevelButton) this.levelButtons.elementAt(j);
									button.position.setSizeFromBitmap(LevelSelectScreen.level1Image, true);
									if (j == 0) {
										TargetSelector.addTargetAndSelect(button.position, true);
									} else {
										TargetSelector.addTargetAndSelect(button.position, false);
									}
								}
								GameController.playClick();
							} else {
								if (this.lockedSound != null && GameController.isReady) {
									this.lockedSound.play();
								}
								if (b.highlighted) {
									this.showLockedMessage = true;
								}
							}
						}
					}
				} else if (this.screenState == 2002) {
		
					for (int i = 0; i < this.levelButtons.size(); i++) {
						LevelButton button = (LevelButton) this.levelButtons.elementAt(i);
						// Level hit boxes use level1Image's size for every button, with both
						// bounds excluded.
						if (x > button.position.x && x < button.position.x + LevelSelectScreen.level1Image.getWidth() && y > button.position.y && y < button.position.y + LevelSelectScreen.level1Image.getHeight()) {
							if (button.unlocked) {
								// The chosen world and level are handed to LevelScreen through its
								// static fields, and its state is reset before the next update
								// switches to screen 502.
								LevelScreen.world = this.selectedWorld;

								LevelScreen.level = button.levelNumber;

								this.screenState = 2003;
								this.nextScreenId = 502;
								LevelScreen.resetGameState();
								GameController.playClick();
							} else {
								if (this.lockedSound != null && GameController.isReady) {
									this.lockedSound.play();
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void pause() {
		// Menu music is paused and resumed only when both the track exists and GameController
		// reports ready.
		if (MusicManager.menuMusic != null && GameController.isReady) {
			MusicManager.menuMusic.pause();
		}
	}

	@Override
	public final void handleSwipe(int direction) {
		if (!autoScrolling) {
			// Both direction codes are acted on only on the world stage and outside the opening
			// scroll.
			if (direction == 118) {
				if (this.screenState == 2001) {
					this.goToNextWorld();
				}
			} else if (direction == 119) {
				if (this.screenState == 2001) {
					this.goToPreviousWorld();
				}
			}
		}
	}

	@Override
	public final void resume() {
		if (MusicManager.menuMusic != null && GameController.isReady) {
			MusicManager.menuMusic.resume();
		}
	}

	@Override
	public final void dispose() {
		// Releases the screen's images, including the static ones shared by all instances; a new
		// LevelSelectScreen loads them again in its constructor.
		PlatformService.disableGestures();
		this.selectWorldImage = null;
		this.selectLevelImage = null;
		this.comingSoonImage = null;
		this.worldBitmapA = null;
		this.worldBitmapB = null;
		this.worldBitmapC = null;
		this.worldBitmapD = null;
		this.worldBitmapE = null;
		this.worldBitmapF = null;
		this.worldBitmapG = null;
		this.worldBitmapH = null;
		this.worldBitmap = null;
		LevelSelectScreen.level5Image = null;
		LevelSelectScreen.level4Image = null;
		LevelSelectScreen.level3Image = null;
		LevelSelectScreen.level2Image = null;
		LevelSelectScreen.level1Image = null;
		this.backwardImage = null;
		this.forwardImage = null;
		LevelSelectScreen.lockLevelImage = null;
		LevelSelectScreen.lockWorldImage = null;
		this.circleBgImage = null;
		this.circleFgImage = null;
	}
}
