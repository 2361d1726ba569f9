package com.taltavik.riextensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.taltavik.platform.AndroidLauncher;
import com.taltavik.platform.ShadowAndroidGraphics;
import com.taltavik.riextensions.cloudsave.GoogleGameSync;
import com.taltavik.riextensions.cloudsync.CloudSyncManager;
import com.taltavik.riextensions.gpgs.GooglePlayGamesManager;
import com.taltavik.riextensions.utilities.GameUtils;
import com.taltavik.riextensions.utilities.Storage;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class CloudSaveTest {

	@Test
	public void savesAreCommittedAndThePickedProfileIsSwitchedTo() throws Exception {
		AndroidLauncher launcher = AndroidGame.launch();
		assertEquals(1, SignInTest.connect(launcher, android.R.id.button1));
		// With no saves on the cloud, the first sync settles on the default profile.
		AndroidGame.waitFor("the default profile", () -> "gameKVStorage".equals(GameUtils.getPreference("preferredSnapshot", null)));
		Storage.storage.edit().putString("coins", "7").commit();
		AndroidGame.waitFor("the commit", () -> {
			CloudSyncManager.queueSync();
			return saved("gameKVStorage").contains("\"coins\":\"7\"");
		});

		// Another device saved a second profile; the player picks it in the saved-games picker.
		Snapshot second = Games.Snapshots.open(GooglePlayGamesManager.getApiClient(), "second", true).await().getSnapshot();
		second.getSnapshotContents().writeBytes("{\"coins\":\"9\"}".getBytes());
		Games.Snapshots.commitAndClose(GooglePlayGamesManager.getApiClient(), second, new SnapshotMetadataChange.Builder().build()).await();
		GoogleGameSync.showSavedGamesUi();
		AndroidGame.waitFor("the picker", () -> shadowOf(launcher).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult picker = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(111, picker.requestCode);
		SnapshotMetadata picked = null;
		for (SnapshotMetadata meta : Games.Snapshots.load(GooglePlayGamesManager.getApiClient(), false).await().getSnapshots())
			if (meta.getUniqueName().equals("second"))
				picked = meta;
		shadowOf(launcher).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_METADATA", picked));

		Dialog ask = AndroidGame.dialogBox(R.id.message, "Do you want to switch profile?");
		AndroidGame.tap(ask, "Yes");
		AndroidGame.tap(AndroidGame.dialogBox(R.id.message, "Game will restart to restore profile."), "Restart");
		AndroidGame.waitFor("the game's restart", () -> ExtensionManager.activity != launcher);
		assertEquals("second", GameUtils.getPreference("preferredSnapshot", null));
		assertFalse(Storage.storage.contains("coins"));
	}

	/** What the cloud holds under this name. */
	private static String saved(String name) {
		Snapshot snapshot = Games.Snapshots.open(GooglePlayGamesManager.getApiClient(), name, false).await().getSnapshot();
		try {
			return snapshot == null ? "" : new String(snapshot.getSnapshotContents().readFully());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
