package com.taltavik.platform;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.taltavik.game.Game;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.g.PlatformUtilities2;
import com.taltavik.riextensions.utilities.AdConfig;
import com.taltavik.riextensions.utilities.GameUtils;

/**
 * The Android start: sets up the extension layer with its settings, runs GameGDX in libGDX's
 * Android backend and forwards the activity's lifecycle to ExtensionManager. Dialogs go through
 * PlatformUtilities2, whose listener is the Game.
 */
public class AndroidLauncher extends AndroidApplication implements PlatformUtilities {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdConfig settings = new AdConfig();
		// The publisher's billing key is not part of the sources: with an empty key no purchase
		// signature verifies.
		settings.put("iap_publickey", "");
		settings.put("applicationPackage", getPackageName());
		settings.put("mainActivityPackage", getClass().getName());
		settings.put("ic_launcher_id", "" + R.drawable.ic_launcher);
		ExtensionManager.initialise(this, settings, this);
		initialize(new GameGDX(this), new AndroidApplicationConfiguration());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ExtensionManager.dispatchActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ExtensionManager.onResume();
	}

	@Override
	protected void onPause() {
		ExtensionManager.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		ExtensionManager.onExit();
		super.onDestroy();
	}

	/** Back goes to the current screen on the game's thread; leaving is the main menu's exit dialog. */
	@Override
	public void onBackPressed() {
		ExtensionManager.onBackKey();
		postRunnable(new Runnable() {
			public void run() {
				Game.onBackKey();
			}
		});
	}

	public String getAppName() {
		return GameUtils.getAppName();
	}

	public String getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "1.0";
		}
	}

	public String getDeviceModel() {
		return Build.MODEL;
	}

	public String getDeviceUID() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getDeviceVersion() {
		return Build.VERSION.RELEASE;
	}

	public void hideProgressSpinner() {
	}

	public void rateApp() {
		Gdx.net.openURI("market://details?id=" + getPackageName());
	}

	public void setGameView(Object gameView) {
	}

	public void showFeedbackForm() {
	}

	public void showProgressSpinner(String msg, boolean isTransparent) {
	}

	public void showOptionDialog(int dialogIndex, String title, String message, String[] buttons) {
		PlatformUtilities2.showButtonDialog(dialogIndex, title, message, buttons);
	}

	/** The typed text reaches the program through PlatformUtilities2's listener, not as this result. */
	public String getUserInput(String hint) {
		PlatformUtilities2.showInputDialog(hint);
		return null;
	}

	public boolean controllerIsRemote() {
		return false;
	}

	public boolean isInternetConnected() {
		return GameUtils.isNetworkAvailable();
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
