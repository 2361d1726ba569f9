/*
 * Declares the platform hooks the game needs for app and device details, dialogs, spinner,
 * feedback, rating, connectivity and controller checks; PlatformService reads getDeviceUID and
 * getDeviceModel through GameGDX.instance.platformUtilities, using the model as its user agent.
 */
package com.taltavik.platform;

public interface PlatformUtilities {
	String getAppName();

	String getAppVersion();

	String getDeviceModel();

	String getDeviceUID();

	String getDeviceVersion();

	void hideProgressSpinner();

	void rateApp();

	void setGameView(Object gameView);

	void showFeedbackForm();

	void showProgressSpinner(String msg, boolean isTransparent);

	public void showOptionDialog(int dialogIndex, String title, String message, String[] buttons);

	public String getUserInput(String hint);

	public boolean controllerIsRemote();

	public boolean isInternetConnected();

	public void showGooglePlusButton(int gravity, int marginX);

	public void hideGooglePlusButton();

	public void invalidateGameView();

	public boolean gameControllerConnected();
}
