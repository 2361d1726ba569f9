/*
 * Robolectric tests of saved-game profiles kept as Play Games snapshots. Each test signs in on the
 * main menu, opens the saved-games picker through GoogleGameSync and hands the launcher a result
 * as if the player had chosen in it. The first test proves that a local save reaches the cloud,
 * and that picking another snapshot changes the preferredSnapshot preference and, after the
 * restart, loads that snapshot's data. The second checks the name prompt for a new profile.
 */
package com.taltavik.riextensions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.taltavik.entities.StarCounter;
import com.taltavik.platform.AndroidLauncher;
import com.taltavik.platform.Storage;
import com.taltavik.platform.ShadowAndroidGraphics;
import com.taltavik.riextensions.cloudsave.GoogleGameSync;
import com.taltavik.riextensions.cloudsync.CloudSyncManager;
import com.taltavik.riextensions.gpgs.GooglePlayGamesManager;
import com.taltavik.riextensions.utilities.GameUtils;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class CloudSaveTest {

	@Test
	public void savesCarryTheGamesProgressAndThePickedProfileIsRestored() throws Exception {
		AndroidLauncher launcher = signedIn();
		// With no saves on the cloud, the first sync settles on the default profile.
		AndroidGame.waitFor("the default profile", () -> "gameKVStorage".equals(GameUtils.getPreference("preferredSnapshot", null)));
		StarCounter.starsCollected = 4321;
		StarCounter.saveStars();
		// The sync is queued again on every poll until the cloud copy of gameKVStorage holds the
		// stars, saved as a JSON string value.
		AndroidGame.waitFor("the commit", () -> {
			CloudSyncManager.queueSync();
			return saved("gameKVStorage").contains("\"StarsCollected\":\"4321\"");
		});

		// Another device saved a second profile; the player picks it in the saved-games picker.
		Snapshot second = Games.Snapshots.open(GooglePlayGamesManager.getApiClient(), "second", true).await().getSnapshot();
		second.getSnapshotContents().writeBytes("{\"coins\":\"9\",\"StarsCollected\":\"55\"}".getBytes());
		Games.Snapshots.commitAndClose(GooglePlayGamesManager.getApiClient(), second, new SnapshotMetadataChange.Builder().build()).await();
		// picked stays null if no snapshot named second was loaded.
		SnapshotMetadata picked = null;
		for (SnapshotMetadata meta : Games.Snapshots.load(GooglePlayGamesManager.getApiClient(), false).await().getSnapshots())
			if (meta.getUniqueName().equals("second"))
				picked = meta;
		// This extra carries the chosen snapshot's metadata in the picker's result.
		pick(launcher, new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_METADATA", picked));

		AndroidGame.tap(AndroidGame.dialogBox(R.id.message, "Do you want to switch profile?"), "Yes");
		AndroidGame.tap(AndroidGame.dialogBox(R.id.message, "Game will restart to restore profile."), "Restart");
		// The restart replaces the activity held by ExtensionManager, so a different instance
		// marks it done.
		AndroidGame.waitFor("the game's restart", () -> ExtensionManager.activity != launcher);
		assertEquals("second", GameUtils.getPreference("preferredSnapshot", null));
		// The restarted game is brought up to the main menu so the checks below read the restored
		// profile: coins 9 and stars 55, parsed from the snapshot's strings.
		AndroidGame.createGame(501);
		assertEquals("9", Storage.readData("coins"));
		assertEquals(55, StarCounter.starsCollected);
	}

	@Test
	public void aNewProfilesNameIsCheckedBeforeTheSwitch() throws Exception {
		AndroidLauncher launcher = signedIn();
		// SNAPSHOT_NEW asks for a new profile, which opens the name prompt instead of a switch.
		pick(launcher, new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_NEW", true));
		type("my save");
		// The space in "my save" is refused with this message.
		AndroidGame.tap(AndroidGame.dialogBox(R.id.message, "Profile Names Must not contain special characters and spaces, Please choose a different Profile name."), "Ok");
		type("mysave");
		// A name without spaces passes, and only the restart notice is awaited; nothing is tapped.
		AndroidGame.dialogBox(R.id.message, "Game will restart to switch Profile, You can change your profile anytime from the main menu");
	}

	/** The Android start with its game on the main menu, signed in. */
	private static AndroidLauncher signedIn() throws Exception {
		AndroidLauncher launcher = AndroidGame.launch();
		AndroidGame.createGame(501);
		// 1 is what connect gives when the sign-in screen is confirmed with button1, as SignInTest
		// shows.
		assertEquals(1, SignInTest.connect(launcher, android.R.id.button1));
		return launcher;
	}

	/** Opens the saved-games picker from the game and returns this choice from it. */
	private static void pick(AndroidLauncher launcher, Intent choice) {
		GoogleGameSync.showSavedGamesUi();
		AndroidGame.waitFor("the picker", () -> shadowOf(launcher).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult picker = shadowOf(launcher).getNextStartedActivityForResult();
		// 111 is the request code the picker is started with.
		assertEquals(111, picker.requestCode);
		// The result goes to the launcher's onActivityResult as if the picker had returned it.
		shadowOf(launcher).receiveResult(picker.intent, Activity.RESULT_OK, choice);
	}

	/** Types this into the profile-name prompt and confirms it. */
	private static void type(String text) {
		AndroidGame.waitFor("the name prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(prompt).getView()).setText(text);
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** What the cloud holds under this name. */
	private static String saved(String name) {
		// With createIfNotFound false, a name with no snapshot gives null, reported as the empty
		// string.
		Snapshot snapshot = Games.Snapshots.open(GooglePlayGamesManager.getApiClient(), name, false).await().getSnapshot();
		try {
			return snapshot == null ? "" : new String(snapshot.getSnapshotContents().readFully());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
