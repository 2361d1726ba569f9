package com.taltavik.platform;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.StreamUtils;
import com.taltavik.entities.GameController;
import com.spaghetti.fast.intercept.ConnectionIntercept;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

/**
 * Platform Service
 * High level abstraction to platform specific components provided by the target platform
 */
public class PlatformService {

	/**
	 * Shared state for one request at a time: the worker writes the response here and sets
	 * isTaskComplete, and the caller polls it.
	 */
	private static volatile boolean isTaskComplete;
	private static Bitmap responseBitmap;
	private static String responseString;
	/**
	 * Set while a download is in progress; the bitmap and string downloads both check these flags
	 * so only one request uses the shared fields at a time.
	 */
	private static boolean downloadingBitmapAlready;
	private static boolean downloadingStringAlready;
	public static DictionaryKeyValue<Integer, String> hashCodes;

	/**
	 * Allows screen to sleep
	 * Depending on the application this message might not be respected by the underlying platform
	 */
	public static void allowScreenSleep() {
		Debug.print("ALLOW SCREENS SLEEP: NOT SUPPORTED YET!!!", Debug.WARNING);
	}

	public static long currentTimeMillis(){
		return System.currentTimeMillis();
	}

	/**
	 * Disables all pointer gestures. Enabling and disabling pointer gestures
	 * is a kind of unmapping and mapping of the gesture handling code.
	 */
	public static void disableGestures() {
		// Guarded so calling this again after gestures are already disabled does nothing.
		if (GameGDX.instance.myGesture != null) {
			GameGDX.instance.myGesture.points = null;
			GameGDX.instance.myGesture.time = null;
			GameGDX.instance.myGesture = null;
		}
	}

	/**
	 * Disables multi-touch gestures. Not implemented on this platform.
	 */
	public static void disableMultitouch() {
	}

	/**
	 * Enables all pointer gestures. Enabling and disabling pointer gestures
	 * is a kind of unmapping and mapping of the gesture handling code.
	 */
	public static void enableGestures() {
		// Always installs a fresh gesture handler, replacing any existing one.
		GameGDX.instance.myGesture = new MyGesture();
	}

	/**
	 * Enables multi-touch gestures. Not implemented on this platform.
	 */
	public static void enableMultitouch() {
	}

	/**
	 * Shows the error message to user and terminate the application
	 *
	 * @param message Prints the error message to user
	 */
	public static void errorQuit(final String message) {
		GameGDX.instance.errorQuit(message);
	}

	/**
	 * Terminates the application gracefully
	 */
	public static void exit() {
		GameGDX.instance.exit();
		// Cleared after the application's exit call returns.
		GameController.isReady = false;
	}

	public static float[] getAccelerometerReadings() {
		return GameGDX.instance.getAccelerometerReadings();
	}

	/**
	 * Connects to a URL, downloads data and creates a Bitmap Class from the data
	 *
	 * @param url Source URL
	 * @return Compact generic Bitmap class
	 */
	public static synchronized Bitmap getBitmapResponseFromServer(final String url) {
		// Waits, polling every 200 ms, until no bitmap or string download is running.
		while (downloadingBitmapAlready || downloadingStringAlready) {
			sleepThread(200);
		}
		downloadingBitmapAlready = true;
		Debug.print("Downloading Bitmap: " + url, Debug.INFO);
		InputStream in = null;
		try {
			isTaskComplete = false;
			responseBitmap = null;

			URL reqUrl = ConnectionIntercept.checkConnection(new URL(url));
			HttpURLConnection conn = (HttpURLConnection) reqUrl.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setUseCaches(true);
			conn.connect();
			in = conn.getInputStream();
			// The body is read into one fixed 5 MB buffer, at most 5 MB of it; off ends as the
			// number of bytes received.
			byte[] bytes = new byte[1024 * 1024 * 5];
			int off = 0;
			int read = -1;
			while ((read = in.read(bytes, off, bytes.length - off)) > 0) {
				off = off + read;
			}
			// An empty body has nothing to decode, so the call finishes at once and returns null.
			if (off == 0) {
				isTaskComplete = true;
			} else {
				// The image is decoded on this thread; only the texture upload is posted to the
				// rendering thread.
				final Pixmap pixmap = new Pixmap(bytes, 0, off);
				// The texture has to be created on the rendering thread
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						try {
							TextureRegion tex = new TextureRegion(new Texture(pixmap), 0, 0, pixmap.getWidth(), pixmap.getHeight());
							responseBitmap = new Bitmap(tex.getTexture());
						} catch (Exception e) {
							Debug.printException("PlatformService->GetBitmapFromServerIN", e);
							PlatformService.reportError("PlatformService->GetBitmapFromServerIN", e);
							responseBitmap = null;
							isTaskComplete = true;
						}
						pixmap.dispose();
						// Also reached after the catch, so the waiting caller always wakes up.
						isTaskComplete = true;
					}
				});
			}
		} catch (Exception e) {
			Debug.printException("PlatformService->GetStringFromServerPost", e);
			PlatformService.reportError("PlatformService->GetStringFromServerPost", e);
			isTaskComplete = true;
		} finally {
			StreamUtils.closeQuietly(in);
		}
		// The texture is built by the runnable posted to the rendering thread, so this method must
		// be called from another thread or this wait never ends.
		while (!isTaskComplete) {
			sleepThread(200);
		}
		// Flags are reset before returning so the next request starts clean.
		isTaskComplete = false;
		downloadingBitmapAlready = false;
		return responseBitmap;
	}

	/**
	 * @return A unique device id
	 */
	public static String getDeviceUID() {
		return GameGDX.instance.platformUtilities.getDeviceUID();
	}

	/**
	 * Computes a non-negative hash of the string and remembers the string for {@link #getString(int)}.
	 */
	public static int getHashCode(String str) {
		// Seed 17, multiplier 31, adding each character's code. For example, "ab" gives 17*31+97 =
		// 624, then 624*31+98 = 19442.
		int h = 17;
		int len = str.length();
		for (int i = 0; i < len; i++) {
			h = 31 * h + str.substring(i, i + 1).hashCode();
		}
		// Overflow in the loop can make h negative, and negating it moves it back into the
		// positive range.
		if (h < 0) {
			h = -h;
		}
		// Remembers the string so getString can map the hash back. initStatics must run first,
		// because it creates this map.
		PlatformService.hashCodes.put(h, str);
		return h;
	}

	/**
	 * Concatenates three random numbers below max.
	 */
	public static String getRandomNumberString(int max) {
		// Each part is in 0..max-1 and the parts are joined without separators. With max 100, the
		// draws 7, 42 and 5 give "7425".
		String val = "";
		for (int i = 0; i < 3; i++)
			val += PlatformService.nextInt(max);
		return val;
	}

	/**
	 * Blocking GET used by getStringResponseFromServer. If the request fails or is cancelled, the
	 * result stays null.
	 */
	private static String getRequestToServer(final String url) {
		try {
			isTaskComplete = false;
			responseString = null;
			Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
			httpRequest.setUrl(url);

			Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {

				@Override
				public void handleHttpResponse(Net.HttpResponse httpResponse) {
					int status = -1;
					try {
						status = httpResponse.getStatus().getStatusCode();
						// Both branches keep the body, so the GET path returns the text of non-200
						// responses too.
						if (status == 200) {
							responseString = httpResponse.getResultAsString();
							isTaskComplete = true;
						} else {
							responseString = httpResponse.getResultAsString();
							isTaskComplete = true;
						}
					} catch (Exception e) {
						Debug.printException("PlatformService->GetStringFromServerIN:" + status, e);
						PlatformService.reportError("PlatformService->GetStringFromServerIN:" + status, e);
						responseString = null;
						isTaskComplete = true;
					}
				}

				@Override
				public void failed(Throwable t) {
					isTaskComplete = true;
				}

				public void cancelled() {
					isTaskComplete = true;
				}
			});
			while (!isTaskComplete) {
				sleepThread(200);
			}
		} catch (Exception e) {
			Debug.printException("PlatformService->GetStringFromServer", e);
			PlatformService.reportError("PlatformService->GetStringFromServer", e);
			isTaskComplete = true;
		}
		Debug.print("Server response: " + responseString, Debug.INFO);
		return responseString;
	}

	/**
	 * Returns the string that was hashed to the given key by {@link #getHashCode(String)}.
	 */
	public static String getString(int key) {
		return hashCodes.get(key);
	}

	/**
	 * Connects to a URL, downloads data and creates a String class from the data.
	 * Uses GET when no request parameters are given, POST otherwise.
	 *
	 * @param url Source URL
	 * @return string data
	 */
	public static synchronized String getStringResponseFromServer(String url, String requestParams) {
		// Same one-at-a-time gate as the bitmap download.
		while (downloadingStringAlready || downloadingBitmapAlready) {
			sleepThread(200);
		}
		downloadingStringAlready = true;
		Debug.print("Connecting server: " + url, Debug.INFO);
		if (requestParams == null) {
			Debug.print("Doing HTTP_GET............", Debug.INFO);
			responseString = getRequestToServer(url);
			downloadingStringAlready = false;
			Debug.print("Server response: " + responseString, Debug.INFO);
			return responseString;
		}
		else {
			try {
				isTaskComplete = false;
				responseString = null;
				Net.HttpRequest httpPost = new Net.HttpRequest(Net.HttpMethods.POST);
				httpPost.setUrl(url);
				httpPost.setContent(requestParams);

				Gdx.net.sendHttpRequest(httpPost, new Net.HttpResponseListener() {
					public void cancelled() {
						isTaskComplete = true;
					}
					@Override
					public void failed(Throwable t) {
						isTaskComplete = true;
					}
					@Override
					public void handleHttpResponse(Net.HttpResponse httpResponse) {
						int status = -1;
						try {
							status = httpResponse.getStatus().getStatusCode();
							// Unlike GET, POST accepts only status 200; any other status is
							// reported and gives null.
							if (status == 200) {
								responseString = httpResponse.getResultAsString();
								isTaskComplete = true;
								
							} else {
								Debug.printException("PlatformService->Invalid Status code:" + status, new Exception());
								PlatformService.reportError("PlatformService->Invalid Status code:" + status, new Exception());
								responseString = null;
								isTaskComplete = true;
							}
						} catch (Exception e) {
							Debug.printException("PlatformService->GetStringFromServerPostIN:" + status, e);
							PlatformService.reportError("PlatformService->GetStringFromServerPostIN:" + status, e);
							responseString = null;
							isTaskComplete = true;
						} 
					}
				});
				// Blocks the caller, polling every 200 ms, until the listener sets the flag.
				while (!isTaskComplete) {
					sleepThread(200);
				}
			} catch (Exception e) {
				Debug.printException("PlatformService->GetStringFromServerPost", e);
				PlatformService.reportError("PlatformService->GetStringFromServerPost", e);
				isTaskComplete = true;
			}
			downloadingStringAlready =false;
			Debug.print("Server response: " + responseString, Debug.INFO);
			return responseString;
		}
	}

	/**
	 * Builds an id from the hash of the string with random digits appended.
	 */
	public static String getUUID(String str) {
		// The random digits are hashed in with str, so the same string gives different ids on
		// different calls.
		return "" + PlatformService.getHashCode(str + PlatformService.getRandomNumberString(100));
	}

	public static String getUserAgent() {
		return GameGDX.instance.platformUtilities.getDeviceModel();
	}

	public static void getUserInput(final String uniqueKey) {
		GameGDX.instance.getUserInput(uniqueKey);
	}

	public static void hideProgressSpinner() {
	}

	/**
	 * Initializes static variables of the class
	 */
	public static void initStatics() {
		isTaskComplete = false;
		responseBitmap = null;
		responseString = null;
		downloadingBitmapAlready = false;
		downloadingStringAlready = false;
		// Kept across creates: the static hash constants were registered in it once.
		if (hashCodes == null)
			hashCodes = new DictionaryKeyValue<Integer, String>();
	}

	public static boolean isAccelerometerAvailable() {
		return GameGDX.instance.isAccelerometerAvailable();
	}

	public static boolean isAndroid() {
		return (Gdx.app.getType() == Application.ApplicationType.Android);
	}

	public static boolean isSoundMixingSupported() {
		return true;
	}

	/**
	 * Returns a boolean value which tells the game engine whether the target
	 * platform supports touch.
	 *
	 * @return boolean
	 */
	public static boolean isTouchSupported() {
		return true;
	}

	/**
	 * Returns a random float value between 0 and the value passed
	 *
	 * @param upper_bound Defines the upper bound for the random float
	 * @return float
	 */
	public static float nextFloat(float upper_bound) {
		return (float) (GameGDX.instance.random.nextDouble() * upper_bound);
	}

	/**
	 * Returns a random float value between upper and lower boundary values
	 *
	 * @param lower_bound Defines the lower bound for the random float
	 * @param upper_bound Defines the upper bound for the random float
	 * @return float
	 */
	public static float nextFloat(float lower_bound, float upper_bound) {
		return (float) (lower_bound + (GameGDX.instance.random.nextDouble() * (upper_bound - lower_bound)));
	}

	/**
	 * Returns a random integer value. The returned value can be anything, positive or negative.
	 *
	 * @return int
	 */
	public static int nextInt() {
		return GameGDX.instance.random.nextInt();
	}

	/**
	 * Returns a random value between 0 (inclusive) and the passed value (exclusive)
	 *
	 * @param upper_bound defines the upper bound for the random integer
	 * @return int
	 */
	public static int nextInt(int upper_bound) {
		return GameGDX.instance.random.nextInt(upper_bound);
	}

	/**
	 * Launches a URL.
	 * Failures are logged and reported.
	 *
	 * @param url
	 */
	public static void openURL(String url) {
		try {
			Gdx.net.openURI(url);
		} catch (Exception e) {
			Debug.printException("platformService->openURL", e);
			PlatformService.reportError("platformService->openURL", e);
		}
	}

	/**
	 * Opens the given URL with the score attached
	 */
	public static void postScoreToFacebook(int score, String bundleID) {
		String url = bundleID + "?id=" + "YOUR_APP_ID" + "&value=" + score + "&user=" + "YOUR_USER_ID";
		PlatformService.openURL(url);
	}

	/**
	 * Prevents the screens from sleeping in devices
	 * This is to be done in case of certain scenarios where turning off the screen may not be favorable
	 */
	public static void preventScreenSleep() {
		Debug.print("PREVENT SCREENS SLEEP: NOT SUPPORTED YET!!!", Debug.WARNING);
	}

	/**
	 * Queues an error for the reporting thread, skipping duplicates and capping the queue.
	 */
	public static void reportError(String title, Exception e) {
		// Reports are only queued here; the background thread started in the static block sends
		// them.
		ErrorReport report = new ErrorReport(title, e);

		try {
			// If this scan throws, the error is logged and the report is still queued.
			for (int i = 0; i < errorReportingList.size(); i++) {
				if (report.equals(errorReportingList.elementAt(i))) {
					return;
				}
			}
		} catch (Exception e1) {
			Debug.printException("PlatformService->reportError", e1);
		}
		// The check runs before adding, so a list of size 10 still accepts one more and the list
		// holds at most 11 reports.
		if (errorReportingList.size() <= 10) {
			errorReportingList.addElement(report);
		}
	}

	/**
	 * Runs the Garbage collector.
	 * The call doesn't always produce a real invocation of the garbage collector.
	 */
	public static void runGarbageCollector() {
		System.gc();
	}

	public static void showFeedbackForm() {
		GameGDX.instance.showFeedbackForm();
	}

	public static void showFps() {
		GameGDX.instance.showFps();
	}

	public static void showMessageBox(String title, String message) {
		GameGDX.instance.showMessageBox(title, message);
	}

	public static void showOptionsDialog(int callbackIndex, String title, String message, String[] buttonTitles) {
		GameGDX.instance.showOptionsDialog(callbackIndex, title, message, buttonTitles);
	}

	public static void showProgressSpinner(final String message, final boolean isTransparent) {
	}

	public static void showRateAppDialog() {
		GameGDX.instance.rateMyApp();
	}

	/**
	 * An interrupt is logged and swallowed, so the polling loops that call this keep waiting.
	 */
	public static void sleepThread(int time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			Debug.printException("platformservice->sleepthread", e);
		}
	}

	public static void startAccelerometer() {
	}

	public static void startLoadingThread() {
		GameGDX.instance.startLoadingThread();
	}

	public static void stopAccelerometer() {
	}

	public static void stopLoadingThread() {
		GameGDX.instance.runningLoadingScreen = false;
	}

	/**
	 * Vibrates the device for the specified time (in milliseconds)
	 */
	public static void vibrate(int value) {
		Gdx.input.vibrate(value);
	}

	/**
	 * Static initializers run in textual order, so this list exists before the reporting thread
	 * below starts.
	 */
	public static ArrayList errorReportingList = new ArrayList();

	// Background thread that sends queued error reports to the server every 10 seconds
	static {
		try {
			new Thread() {
				public final void run() {
					while (true) {
						try {
							// Each pass sends every queued report in a single POST.
							if (errorReportingList.size() > 0) {
								String reqString = "name=" + GameGDX.instance.getAppName() + "&platform=android&version=" + GameGDX.instance.getAppVersion();

								reqString +=  "&";

								reqString += "device=" + getUserAgent() + "&";

								// reportCount counts only the reports that were added, so the
								// indexed parameter names stay contiguous from 0.
								int reportCount = 0;
								for (int i = 0; i < errorReportingList.size(); i++) {
									ErrorReport report = (ErrorReport) errorReportingList.elementAt(i);
									if (report != null && report.exception != null) {
										reqString += "title" + reportCount + "=" + URLEncoder.encode(report.tag, "UTF-8") + "&exception" + reportCount + "=" + URLEncoder.encode("" + report.exception, "UTF-8") + "&stacktrace" + reportCount + "=" + URLEncoder.encode(Arrays.toString(report.exception.getStackTrace()), "UTF-8") + "&innerexception" + reportCount + "=" + URLEncoder.encode("" + report.exception.getLocalizedMessage(), "UTF-8") + "&data" + reportCount + "=" + "" + "&";
										reportCount++;
									}
								}

								reqString += "reportCount=" + reportCount;
								// This uses the same blocking, one-at-a-time gate as game
								// requests, so it can delay them.
								getStringResponseFromServer("http://www.studio.example/misc/reporterror.php", reqString);
								// The queue is cleared after the post returns, whatever the server
								// answered.
								errorReportingList.removeAllElements();
							}
						} catch (Exception e) {
							Debug.printException("ReportError Thread", e);
							String reqString = "name=" + GameGDX.instance.getAppName() + "&platform=android&version=" + GameGDX.instance.getAppVersion();

							reqString +=  "&";

							reqString += "device=" + getUserAgent() + "&";

							reqString += "title=" + "ErrorReporting" + "&exception=" + e + "&stacktrace=" + e.getStackTrace() + "&innerexception=" + e.getLocalizedMessage() + "&data=";

							getStringResponseFromServer("http://www.studio.example/misc/reporterror.php", reqString);

						}
						// Ten seconds between passes.
						PlatformService.sleepThread(10000);
					}
				}
			}.start();
		} catch (Exception e) {
			Debug.printException("ReportErrorStart", e);
		}
	}

}
