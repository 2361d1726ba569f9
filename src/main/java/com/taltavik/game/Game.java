/*
 * Game sits between the platform layer and whichever GameCanvas is current. Input, paint, update,
 * pause, resume and back-key calls are forwarded to currentCanvas; when it is null they print a
 * debug line instead, and paint draws a wait screen. TargetSelector is updated and drawn right
 * after the canvas in the same calls. Key and pointer presses also feed digits into uuidBuffer
 * until a UUID can be derived and stored. The constructor sets instance, which initCursor and
 * setCursorPosition dereference, and initCursor must run before keys 108 or 159 arrive because
 * those keys read cursor.
 */
package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.entities.GameController;
import com.taltavik.entities.TargetSelector;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Debug;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.g.PlatformUtilities2;

public final class Game implements PlatformUtilities2.PlatformListener
{
	/**
	 * Set by the constructor and cleared by reset; the static cursor helpers throw a
	 * NullPointerException until a Game has been constructed.
	 */
	public static Game instance;

	public static boolean started = true;
	public static int screenWidth;
	public static int screenHeight;
	public static boolean soundMixingSupported;
	public static int maxSounds;
	/**
	 * Every forwarding method checks this for null; keyPressed compares it before and after
	 * forwarding to detect a screen change.
	 */
	public static GameCanvas currentCanvas;

	public static boolean uuidSaved;
	/**
	 * Grows by the decimal digits of input values while no UUID is saved; once it is longer than
	 * 13 characters it is turned into uuid.
	 */
	public static String uuidBuffer;

	public static String uuid;

	public static int currentStateId;
	public Vector3 cursor;
	private PlatformUtilities2.PlatformListener replacedListener;

	// --------------------------------------------------------------------------
	public static void reset()
	{
		instance = null;
		screenWidth = screenHeight = 0;
		soundMixingSupported = false;
		maxSounds = 1;
		currentCanvas = null;
		uuidSaved = false;
		uuidBuffer = "";
		uuid = "";
	}
	// --------------------------------------------------------------------------
	public Game()
	{
		instance = this;
		// Screen size is read once here; paint centers its wait text from these values.
		screenWidth = GameGDX.instance.getWidth();
		screenHeight = GameGDX.instance.getHeight();

		// detect max sound support
		maxSounds = Sound.maxSoundSupported("/audio/click.wav");
		soundMixingSupported = PlatformService.isSoundMixingSupported();

		GameController.loadLevelSelectBackground();
		// check if UUID was previously saved
		uuidSaved = (Storage.readData("UUID") != null);

		// Only on Android does Game take over the platform listener, keeping the previous one so
		// that onTextInput can pass text on.
		if(PlatformService.isAndroid()) {
			replacedListener = PlatformUtilities2.getListener();
			PlatformUtilities2.setListener(this);
		}
	}
	// --------------------------------------------------------------------------
	/** Typed text goes on to the listener replaced above: the cloud save's profile-name prompt. */
	@Override
	public void onTextInput(int requestId, String text) {
		if (replacedListener != null)
			replacedListener.onTextInput(requestId, text);
	}
// --------------------------------------------------------------------------
	@Override
	public void onDialogResult(int ud, int which, Runnable[] runnables) {
		Debug.print("/*/*/*/* selection received " + ud + "  " + which);
		// The canvas sees the selection first; the rate-app dialog with choice 0 then also calls rateApp.
		if (currentCanvas != null)
			currentCanvas.onSelection(ud, which);
		if (ud == GameGDX.RATE_APP_DIALOGUE && which == 0)
			GameGDX.instance.platformUtilities.rateApp();
	}
	// --------------------------------------------------------------------------
	public void keyPressed(int keyCode) {
		if (currentCanvas != null) {
			// Kept so the back-key case can tell whether currentCanvas.keyPressed replaced the
			// current screen.
			GameCanvas canvas = currentCanvas;
			currentCanvas.keyPressed(keyCode);
			// The canvas has already handled the key; the reset (empty today) runs before Game's
			// own handling below.
			TargetSelector.reset();
			switch (keyCode) {
				case 108:
				case 159:
					// Keys 108 and 159 act as a tap at the cursor with pointer id 0; because
					// pointerPressed also seeds the UUID, such a key appends both the key code and
					// the cursor coordinates.
					pointerPressed(0, (int) cursor.x, (int) cursor.y);
					break;
				case 157:
				case 158:
					// Skipped when keyPressed already switched screens: the new screen did not
					// get this key.
					if (currentCanvas != canvas)
						break;
					currentCanvas.onBackKey();
					break;
				default:
					break;
			}
		} else Debug.print("Game.keyPressed:->currentCanvas null",(short)1);
		// Runs even when no canvas is set; key 108 appends "108108", since the key code is passed
		// as both values.
		appendUuidSeed(keyCode, keyCode);

	}
	// --------------------------------------------------------------------------
	public void keyReleased(int keyCode) {
		if (currentCanvas != null) {
			currentCanvas.keyReleased(keyCode);
			// Direction keys reach TargetSelector on release, after the canvas has seen them.
			TargetSelector.onDirectionKey(keyCode);
			switch (keyCode) {
				case 108:
				case 159:
					pointerReleased(0, (int) cursor.x, (int) cursor.y);
					break;
				default:
					break;
			}
		} else Debug.print("Game.keyReleased:->currentCanvas null",(short)1);
	}
	// --------------------------------------------------------------------------
	private static void appendUuidSeed(int x, int y) {
		// Once uuidSaved is true, including when Storage already held a UUID at construction,
		// nothing more is appended. Example: a pointer press at (120, 45) gives "12045", key 108
		// makes it "12045108108" (11 chars), and a press at (300, 200) brings it to 17 chars, past
		// the 13 limit.
		if (!uuidSaved) {
			uuidBuffer = uuidBuffer + x + y;
		}
		if (!uuidSaved && uuidBuffer.length() > 13) {
			// Runs only once until reset clears uuidSaved; the derived value is persisted under
			// the "UUID" key that the constructor checks.
			uuid = PlatformService.getUUID(uuidBuffer);
			uuidSaved = true;
			Storage.saveData("UUID", uuid);
		}
	}
	// --------------------------------------------------------------------------
	public static void pointerPressed(int aDown, int x, int y)
	{
		if (currentCanvas != null)
			currentCanvas.pointerPressed(aDown, x, y);
		else Debug.print("Game.pointerPressed:->currentCanvas null",(short)1);

		// Only presses seed the UUID; release and drag do not.
		appendUuidSeed(x, y);
	}
	// --------------------------------------------------------------------------
	public static void pointerReleased(int aUp, int x, int y)
	{
		if (currentCanvas != null)
			currentCanvas.pointerReleased(aUp, x, y);
		else Debug.print("Game.pointerReleased:->currentCanvas null",(short)1);
	}
	// --------------------------------------------------------------------------
	public static void pointerDragged(int aDrag, int x, int y)
	{
		if (currentCanvas != null)
			currentCanvas.pointerDragged(aDrag, x, y);
		else Debug.print("Game.pointerDragged:->currentCanvas null",(short)1);
	}

		// --------------------------------------------------------------------------
	public static void initCursor()
	{
		// Needs instance, so a Game must be constructed first; GameController.initialize runs
		// after the cursor exists.
		instance.cursor=new Vector3();
		GameController.initialize();
	}

	public static void setCursorPosition(float x, float y) {
		// Coordinates are truncated toward zero before being stored as floats, so 12.7 becomes
		// 12.0 and -3.5 becomes -3.0.
		instance.cursor.x = (int) x;
		instance.cursor.y = (int) y;
	}
	public static void handleSwipe(int swipeDirection)
	{
		if (currentCanvas != null)
			currentCanvas.handleSwipe(swipeDirection);
		else Debug.print("Game.handleSwipe:->currentCanvas null",(short)1);
	}
	// --------------------------------------------------------------------------
	public static void paint(PolygonSpriteBatch g) {
		// draw current state
		if (currentCanvas != null)
		{
			currentCanvas.paint(g);
			// Drawn after the canvas so the selection appears over the screen contents; paintGUI
			// does the same.
			TargetSelector.drawSelection(g);
		}
		else
		{
			Debug.print("Game.paint:->currentCanvas null",(short)1);
			Bitmap.clearScreen();
			Bitmap.drawBitmap(g, GameController.levelSelectBackground, 0, 0);
			// Centers the text horizontally: with screenWidth 800 and a string 200 wide, x is 400
			// - 100 = 300; y is half the screen height.
			Bitmap.drawString(g, "Please wait...", screenWidth / 2 - Bitmap.getStringWidth("Please wait...") / 2, screenHeight / 2, 255, 255, 255, 255);
		}
	}
	// --------------------------------------------------------------------------
	public  static void paintGUI(PolygonSpriteBatch g) {
		// draw current state
		if (currentCanvas != null)
		{
			currentCanvas.paintGUI(g);
			TargetSelector.drawSelection(g);
		}

		else
			Debug.print("Game.paintGUI:->currentCanvas null",(short)1);
	}
	// --------------------------------------------------------------------------
	public static void update() {
		if (currentCanvas != null)
		{
			currentCanvas.update();
			// Selection state advances after the canvas update in the same frame.
			TargetSelector.update();
		}

		else
			Debug.print("Game.update:->currentCanvas null",(short)1);
	}
	// --------------------------------------------------------------------------
	public static void pause()
	{
		if (currentCanvas != null)
			currentCanvas.pause();
		else
			Debug.print("Game.pause:->currentCanvas null",(short)1);

	}
	// --------------------------------------------------------------------------
	public static void resume() {
		if (currentCanvas != null)
			currentCanvas.resume();
		else
			Debug.print("Game.resume:->currentCanvas null",(short)1);

	}
	// --------------------------------------------------------------------------
	public static void onBackKey()
	{
		if (currentCanvas != null)
			currentCanvas.onBackKey();
		else
			Debug.print("Game.onBackKey:->currentCanvas null",(short)1);
	}
	// --------------------------------------------------------------------------
	public static void checkBackKeyCanvas()
	{
		// Unlike onBackKey, this only reports a missing canvas and forwards nothing.
		if (currentCanvas == null) {
			Debug.print("Game.onBackKey:->currentCanvas null",(short)1);
		}
	}
	// --------------------------------------------------------------------------
	public static void checkBackKeyCanvasAlt()
	{
		if (currentCanvas == null) {
			Debug.print("Game.onBackKey:->currentCanvas null",(short)1);
		}
	}
	// --------------------------------------------------------------------------

}
