package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.AdConfig;

import javax.swing.JOptionPane;

/**
 * The desktop start: runs GameGDX in an 800x480 LWJGL3 window. The extension layer is set up as on
 * Android so that the game's ad checks find their settings; its Android parts are skipped here.
 * Dialogs are Swing option panes whose answer goes to Game.onDialogResult on the render thread.
 */
public class DesktopLauncher implements PlatformUtilities {

	public static void main(String[] args) {
		DesktopLauncher launcher = new DesktopLauncher();
		try {
			ExtensionManager.initialise(launcher, new AdConfig(), launcher);
		} catch (NoClassDefFoundError e) {
			// The layer's last steps need Android classes, which the desktop lacks.
		}
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle(launcher.getAppName());
		config.setWindowedMode(800, 480);
		new Lwjgl3Application(new GameGDX(launcher), config);
		// The window's loop has ended (the game quit): end the process too, which the game's
		// error-reporting thread (PlatformService) would otherwise keep alive.
		System.exit(0);
	}

	public String getAppName() {
		return "Taltavik";
	}

	public String getAppVersion() {
		return "1.0";
	}

	public String getDeviceModel() {
		return System.getProperty("os.name");
	}

	public String getDeviceUID() {
		return System.getProperty("user.name");
	}

	public String getDeviceVersion() {
		return System.getProperty("os.version");
	}

	public void hideProgressSpinner() {
	}

	public void rateApp() {
	}

	public void setGameView(Object gameView) {
	}

	public void showFeedbackForm() {
	}

	public void showProgressSpinner(String msg, boolean isTransparent) {
	}

	public void showOptionDialog(final int dialogIndex, final String title, final String message, final String[] buttons) {
		new Thread() {
			@Override
			public void run() {
				final int which = JOptionPane.showOptionDialog(null, message, title, JOptionPane.DEFAULT_OPTION,
						JOptionPane.PLAIN_MESSAGE, null, buttons, buttons[0]);
				if (which >= 0) {
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							GameGDX.instance.gameManager.onDialogResult(dialogIndex, which, null);
						}
					});
				}
			}
		}.start();
	}

	public String getUserInput(String hint) {
		return JOptionPane.showInputDialog(hint);
	}

	public boolean controllerIsRemote() {
		return false;
	}

	public boolean isInternetConnected() {
		return false;
	}

	public void showGooglePlusButton(int gravity, int marginX) {
	}

	public void hideGooglePlusButton() {
	}

	public void invalidateGameView() {
	}

	public boolean gameControllerConnected() {
		return false;
	}
}
