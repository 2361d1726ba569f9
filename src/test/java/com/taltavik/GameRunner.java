package com.taltavik;

import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.taltavik.entities.GameController;
import com.taltavik.game.Game;
import com.taltavik.game.GameCanvas;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformUtilities;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.AdConfig;

import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the game's own GameGDX in libGDX's headless backend, one instance for the whole
 * test JVM. GL is a Mockito mock (the GL device's stand-in) that reports shaders and programs as
 * built; the game loop, its screens and input run for real on the backend's loop thread. Dialogs
 * the game opens are recorded in lastDialog.
 */
public final class GameRunner implements PlatformUtilities {
	public static GameRunner instance;
	public static GameGDX game;
	public volatile int lastDialog = -1;
	public volatile String[] lastButtons;
	/** How many dialogs the game has opened so far. */
	public volatile int dialogCount;

	/** The GL device's stand-in: a mock GL20 that reports shaders and programs as built. */
	public static GL20 mockGL() {
		GL20 gl = mock(GL20.class);
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(inv -> {
			IntBuffer b = inv.getArgument(2);
			b.put(b.position(), 1);
			return null;
		}).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), org.mockito.ArgumentMatchers.any(IntBuffer.class));
		doAnswer(inv -> {
			IntBuffer b = inv.getArgument(2);
			b.put(b.position(), 1);
			return null;
		}).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), org.mockito.ArgumentMatchers.any(IntBuffer.class));
		return gl;
	}

	public static synchronized GameRunner start() {
		if (instance == null) {
			GL20 gl = mockGL();
			Gdx.gl = Gdx.gl20 = gl;
			instance = new GameRunner();
			// As the desktop start does: the layer's settings, with its Android parts left out.
			try {
				ExtensionManager.initialise(instance, new AdConfig(), instance);
			} catch (LinkageError e) {
				e.printStackTrace();
			}
			game = new GameGDX(instance);
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			config.updatesPerSecond = 60;
			// The tests' own saved state, fresh for each run, apart from the desktop start's.
			config.preferencesDirectory = ".prefs-tests/";
			new java.io.File(System.getProperty("user.home"), ".prefs-tests/com.taltavik.game").delete();
			new HeadlessApplication(game, config);
			Gdx.gl = Gdx.gl20 = gl;
			instance.run(() -> game.resize(800, 480));
		}
		return instance;
	}

	/** Runs the task on the game's loop thread and waits for it. */
	public <T> T call(Callable<T> task) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> error = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				result.set(task.call());
			} catch (Throwable t) {
				error.set(t);
			}
			done.countDown();
		});
		try {
			if (!done.await(30, java.util.concurrent.TimeUnit.SECONDS))
				throw new AssertionError("game loop did not run the task");
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (error.get() != null)
			throw new AssertionError(error.get());
		return result.get();
	}

	public void run(Runnable task) {
		call(() -> {
			task.run();
			return null;
		});
	}

	/** Waits, checking on the loop thread, until the condition holds; fails after the timeout. */
	public void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			if (call(condition::getAsBoolean))
				return;
			sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Lets the game loop run n more frames (about n game updates, whatever the machine's speed). */
	public void frames(int n) {
		long start = call(() -> Gdx.graphics.getFrameId());
		waitFor(n + " frames", 10000 + 100L * n, () -> Gdx.graphics.getFrameId() >= start + n);
	}

	public GameCanvas screen() {
		return call(() -> Game.currentCanvas);
	}

	/** Waits for the screen with this state id, e.g. 501 for the main menu. */
	public void waitForScreen(int stateId, long timeoutMs) {
		waitFor("screen " + stateId, timeoutMs, () -> Game.currentCanvas != null && Game.currentCanvas.stateId == stateId);
	}

	/** Switches the game to a screen the way the program does (GameController.changeState) and waits for it. */
	public void show(int stateId) {
		run(() -> GameController.changeState(stateId));
		waitForScreen(stateId, 15000);
	}

	/** A tap at design coordinates, through the game's input processor. */
	public void tap(int x, int y) {
		run(() -> game.touchDown(x, y, 0, 0));
		sleep(50);
		run(() -> game.touchUp(x, y, 0, 0));
	}

	/** A swipe (a drag of a few steps) at design coordinates, through the game's input processor. */
	public void swipe(int x1, int y1, int x2, int y2) {
		run(() -> game.touchDown(x1, y1, 0, 0));
		for (int i = 1; i <= 5; i++) {
			int step = i;
			sleep(20);
			run(() -> game.touchDragged(x1 + (x2 - x1) * step / 5, y1 + (y2 - y1) * step / 5, 0));
		}
		run(() -> game.touchUp(x2, y2, 0, 0));
	}

	public void key(int gdxKey) {
		run(() -> game.keyDown(gdxKey));
		run(() -> game.keyUp(gdxKey));
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	public String getAppName() { return "test"; }
	public String getAppVersion() { return "1.0"; }
	public String getDeviceModel() { return "test"; }
	public String getDeviceUID() { return "test"; }
	public String getDeviceVersion() { return "1"; }
	public void hideProgressSpinner() { }
	public void rateApp() { }
	public void setGameView(Object gameView) { }
	public void showFeedbackForm() { }
	public void showProgressSpinner(String msg, boolean isTransparent) { }

	public void showOptionDialog(int dialogIndex, String title, String message, String[] buttons) {
		lastButtons = buttons;
		lastDialog = dialogIndex;
		dialogCount++;
	}

	/** Answers the dialog the game opened, as the player's tap on a button would. */
	public void answerDialog(int button) {
		int dialog = lastDialog;
		lastDialog = -1;
		run(() -> game.gameManager.onDialogResult(dialog, button, null));
	}

	public String getUserInput(String hint) { return null; }
	public boolean controllerIsRemote() { return false; }
	public boolean isInternetConnected() { return false; }
	public void showGooglePlusButton(int gravity, int marginX) { }
	public void hideGooglePlusButton() { }
	public void invalidateGameView() { }
	public boolean gameControllerConnected() { return false; }
}
