/*
 * Keeps the game's key-value save in one Google Play Games snapshot, picked by the
 * "preferredSnapshot" preference. init waits for the shared client from GooglePlayGamesManager. It
 * then either accepts a stored snapshot name, or loads the cloud snapshot list and, by what it
 * finds, stores a name or asks the player through a dialog. fetchData opens the named snapshot,
 * settles conflicts by timestamp in resolveSnapshot and parses the contents into SnapshotData;
 * commitData writes the live game state back and commits it. The snapshot field carries the open
 * snapshot from fetchData to commitData, so a fetch must succeed first, and several calls block
 * their thread by polling or awaiting.
 */
package com.taltavik.riextensions.cloudsave;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.buongiorno.wrapper.StartActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.cloudsync.CloudSyncManager;
import com.taltavik.riextensions.cloudsync.SnapshotData;
import com.taltavik.riextensions.gpgs.GooglePlayGamesManager;
import com.taltavik.riextensions.ui.a.DialogListener;
import com.taltavik.riextensions.ui.a.DialogUtils;
import com.taltavik.riextensions.utilities.AdConfig;
import com.taltavik.riextensions.utilities.GameUtils;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Storage;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

public final class GoogleGameSync implements DataSyncHandler, DialogListener
{
    /**
     * Set by init once the manager's client is connected; resolveSnapshot and the open and commit
     * calls use it, so init has to run before them.
     */
    private static GoogleApiClient apiClient;
    /**
     * volatile because the load callback sets it on another thread while init polls it.
     */
    private static volatile boolean snapshotListLoaded;
    /**
     * Unique names from the last list load in init; static, so every instance shares the same
     * list.
     */
    public static ArrayList<String> savedSnapshotNames;
    /**
     * Starts as the default name, but init replaces it with the stored preference, which can be
     * null.
     */
    private static String snapshotName = "gameKVStorage";
    /**
     * Set true only when fetchData has parsed the snapshot contents.
     */
    private boolean dataLoaded;
    /**
     * Open snapshot from the last fetchData, or null after a failed fetch; commitData writes into
     * it.
     */
    private Snapshot snapshot;
    /**
     * Reset to an empty object by init, replaced by the parsed cloud data in fetchData and by the
     * live game state in commitData.
     */
    private SnapshotData saveData;
    /**
     * Same role as snapshotListLoaded, for loadSnapshotListForUi.
     */
    private static volatile boolean uiListLoaded;
    public static ArrayList<String> uiSnapshotNames;

    /**
     * Turns an open result into a usable snapshot; any other status, or an exception while
     * settling a conflict, gives null.
     */
    private Snapshot resolveSnapshot(Snapshots.OpenSnapshotResult result)
    {
        int status = result.getStatus().getStatusCode();

        Snapshot snapshot = null;

        if(status == 0)
            snapshot = result.getSnapshot();
        // Snapshot conflict: keep the version chosen by the sync manager
        else if(status == 4004)
        {
            log("Conflict occured !!!");
            Snapshot baseSnapshot = result.getSnapshot();
            Snapshot conflictingSnapshot = result.getConflictingSnapshot();
            SnapshotData base = null, conflict = null;
            String baseData = null, conflictData = null;

            try {
                // new String(byte[]) decodes with the platform default charset, the same one
                // commitData uses to encode.
                baseData = new String(baseSnapshot.getSnapshotContents().readFully());
                base = new SnapshotData(baseData);
                log("Base version data : " + baseData);
                conflictData = new String(conflictingSnapshot.getSnapshotContents().readFully());
                conflict = new SnapshotData(conflictData);
                log("Conflicting version data : " + conflictData);

                // The base copy is kept when it is newer. Otherwise, equal timestamps included,
                // the conflicting copy is kept.
                if(CloudSyncManager.compareByTimestamp(base, conflict) > 0)
                {
                    snapshot = baseSnapshot;
                    log("Accepted data : " + baseData);
                }
                else
                {
                    snapshot = conflictingSnapshot;
                    log("Accepted data : " + conflictData);
                }

                // The chosen version is handed back and await() blocks for the new result. That result
                // can itself be a conflict, so resolution recurses until status 0 or a failure.
                Snapshots.OpenSnapshotResult resolved = Games.Snapshots.resolveConflict(apiClient, result.getConflictId(), snapshot).await();
                snapshot = resolveSnapshot(resolved);
            } catch (Exception e) {
                e.printStackTrace();
                snapshot = null;
            }
        }
        else
            log("Error encountered while retriving snapshot object." + result.getStatus().getStatusCode());


        return snapshot;
    }

    public static void log(String message)
    {
        Logger.log("GoogleGameSync >> " + message);
    }

    /**
     * Refills uiSnapshotNames with the unique names of all saved snapshots and blocks until the
     * callback has run, so it must not be called on the thread that delivers that callback.
     */
    public static void loadSnapshotListForUi()
    {
        // The list and flag are reset before the request, so the wait below ends only on this
        // load's callback.
        uiSnapshotNames = new ArrayList<String>();
        uiListLoaded = false;
        // The false argument asks the library not to force a reload, so cached data may be used.
        Games.Snapshots.load(GooglePlayGamesManager.getApiClient(), false).setResultCallback(new ResultCallback(){

            @Override
            public void onResult(Result result) {
                Snapshots.LoadSnapshotsResult snapshotsResult = (Snapshots.LoadSnapshotsResult) result;
                log("Fetched snapshot list For UI: ");
                for (SnapshotMetadata meta : snapshotsResult.getSnapshots()) {
                    uiSnapshotNames.add(meta.getUniqueName());
                    log("UI list = " + meta.getUniqueName());
                }
                // The buffer is released after the names are copied out; the names are plain
                // strings and stay valid.
                snapshotsResult.getSnapshots().release();
                uiListLoaded = true;
            }
        });

        while(!uiListLoaded)
            GameUtils.sleepThread();
    }

    /**
     * Returns true only when a snapshot name is already stored and the client is connected.
     * Without a stored name it inspects the cloud list, stores a name or shows a dialog, and
     * returns false; a later call then finds the stored name.
     */
    @Override
    public boolean init() {

        log("_init()");
        try
        {
            // Loops with no limit until the shared client exists and isConnected() is true.
            while (true) {
                apiClient = GooglePlayGamesManager.getApiClient();
                if ((apiClient != null) && (apiClient.isConnected()))
                    break;
                GameUtils.sleepThread();
            }
            if (apiClient.isConnected())
                log("Google API Client connected!!!");
            else {
                log("Google API Client timeout");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }

        // A "preferredSnapshot" extra in the launching intent overrides the stored choice, because
        // it is saved before the preference is read back below.
        String intentSnapshotName = ((Activity) ExtensionManager.activity).getIntent().getStringExtra("preferredSnapshot");
        if(intentSnapshotName != null)
        {
            log("Intent specified snapshot name is : " + intentSnapshotName);
            GameUtils.savePreference("preferredSnapshot", intentSnapshotName);
        }

        // Null here means no profile has been chosen yet and leads into the list inspection.
        GoogleGameSync.snapshotName = GameUtils.loadPreference("preferredSnapshot", null);
        try {
            // Parsing "{}" gives an empty save, so saveData is non-null before any fetch.
            saveData = new SnapshotData("{}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataLoaded = false;

        // Return the connection state if a Snapshot name is found
        if(GoogleGameSync.snapshotName == null)
        {
            // fetch snapshot list
            log("Snapshot name not found in storage");
            GoogleGameSync.savedSnapshotNames = new ArrayList<String>();
            GoogleGameSync.snapshotListLoaded = false;
            // Same blocking list load as loadSnapshotListForUi, but it fills savedSnapshotNames.
            Games.Snapshots.load(GooglePlayGamesManager.getApiClient(), false).setResultCallback(new ResultCallback(){

                @Override
                public void onResult(Result result) {
                    Snapshots.LoadSnapshotsResult snapshotsResult = (Snapshots.LoadSnapshotsResult) result;
                    log("Fetched snapshot list : ");
                    for(SnapshotMetadata meta : snapshotsResult.getSnapshots())
                    {
                        GoogleGameSync.savedSnapshotNames.add(meta.getUniqueName());
                        log(meta.getUniqueName());
                    }
                    snapshotsResult.getSnapshots().release();
                    snapshotListLoaded = true;
                }
            });

            while(!GoogleGameSync.snapshotListLoaded)
                GameUtils.sleepThread();

            // Example traces: no names stores the default; ["gameKVStorage"] takes the next case;
            // ["slot2"] stores "slot2"; ["gameKVStorage", "slot2"] takes the multiple-with-default
            // case; ["a", "b"] takes the last case.
            if(GoogleGameSync.savedSnapshotNames.size() == 0)
            {
                log("No snapshots found on cloud");
                // There is no previous record
                GameUtils.savePreference("preferredSnapshot", "gameKVStorage");
            }
            // Case B) Only default snapshot found
            else if(GoogleGameSync.savedSnapshotNames.size() == 1 && GoogleGameSync.savedSnapshotNames.get(0).equals("gameKVStorage"))
            {
                log("Only default snapshot found on cloud");
                // When launchCount is 1 the preference stays unset, and the Restart dialog reports
                // back to onDialogResult through this listener; on other launches the default name
                // is stored.
                if(ExtensionManager.launchCount == 1)
                {
                    log("first launchCount ");
                    DialogUtils.showDialog(1, "" + GameUtils.getAppName(), "A Previous game profile found, we're now loading your previous game profile.", new String[]{"Restart"}, null, this);
                }
                else
                {
                    GameUtils.savePreference("preferredSnapshot", "gameKVStorage");
                }
            }
            // Case C) Only one snapshot which is not default snapshot
            else if(GoogleGameSync.savedSnapshotNames.size() == 1 && !GoogleGameSync.savedSnapshotNames.get(0).equals("gameKVStorage"))
            {
                log("Only one snapshot found which is not default, we will load that snapshot");
                GameUtils.savePreference("preferredSnapshot", GoogleGameSync.savedSnapshotNames.get(0));
            }
            // Case D) Multiple snapshots on cloud include default snapshot
            else if(GoogleGameSync.savedSnapshotNames.contains("gameKVStorage") && GoogleGameSync.savedSnapshotNames.size() > 1)
            {
                log("Multiple snapshots found on cloud with default Snapshot");
                // File on cloud found other than default file
                if(ExtensionManager.launchCount == 1)
                    DialogUtils.showDialog(1, "" + GameUtils.getAppName(), "A Previous game profile found, we're now loading your previous game profile.", new String[]{"Restart"}, null, this);
                else
                {
                    GameUtils.savePreference("preferredSnapshot", "gameKVStorage");
                }
            }
            // Case E) Multiple snapshots without default file
            else if(!GoogleGameSync.savedSnapshotNames.contains("gameKVStorage") && GoogleGameSync.savedSnapshotNames.size() > 0)
            {
                // The list here holds two or more names and none is the default. When launchCount
                // is 1, the dialog's Ok button runs showSavedGamesUi so the player picks a save;
                // otherwise the default name is stored.
                if (ExtensionManager.launchCount == 1) {
                    // Ask user Game data found on cloud, Select Your data to load.
                    DialogUtils.showDialog(0, "" + GameUtils.getAppName(), "Previous game data found. Select Your Save to load", new String[]{"Ok"}, new Runnable[]{
                            new Runnable() {
                                @Override
                                public void run() {
                                    showSavedGamesUi();
                                }
                            }
                    }, null);
                } else {
                    GameUtils.savePreference("preferredSnapshot", "gameKVStorage");
                }
            }
        }
        else
        {
            log("Selected Snapshot : " + GoogleGameSync.snapshotName);
            // True only when a name was stored and the client is still connected.
            return apiClient.isConnected();
        }

        // Reached whenever no name was stored at the start, even if one was just saved, so callers
        // see no snapshot ready on this pass.
        return false;
    }

    /**
     * Opens the snapshot named by the preference, creating it if missing, and parses its contents
     * into saveData. Returns false when no name is stored, the client is disconnected or no
     * snapshot resolves; otherwise it returns true, even if reading or parsing the contents
     * failed.
     */
    @Override
    public boolean fetchData() {

        log("fetchData()");

        // Return False if Snapshot is not selected
        if(GameUtils.loadPreference("preferredSnapshot", null) != null)
        {
            // Return False if apiClient is not connected
            if(!GooglePlayGamesManager.isConnected())
            {
                log("Google Api client not connected");
                return false;
            }

            try
            {
                log("Getting snapshot " + GameUtils.loadPreference("preferredSnapshot", null));
                // The name is read fresh from preferences, so a switch made elsewhere applies
                // here. await() blocks until the open finishes.
                Snapshots.OpenSnapshotResult result = Games.Snapshots.open(apiClient, GameUtils.loadPreference("preferredSnapshot", null), true).await();
                Logger.log("Snapshot result " + result.getStatus());
                // Conflicts are settled here, so snapshot ends up as a single resolved version or
                // null.
                snapshot = this.resolveSnapshot(result);
            }
            catch (IllegalStateException e)
            {
                ((Activity) ExtensionManager.activity).runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // An IllegalStateException from the open call is reported to the user as
                        // Saved Games not being enabled.
                        Toast.makeText((Context) ExtensionManager.activity, "'Saved Games' feature not enabled from developer console!", Toast.LENGTH_LONG).show();
                    }
                });
                e.printStackTrace();
                snapshot = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                snapshot = null;
            }

            // Return False if unable to Get Snapshot
            if(snapshot == null)
            {
                log("Some error occured while retriving Snapshot");
                return false;
            }

            // retrieving bytes from the snapshot
            try
            {
                String data = new String(snapshot.getSnapshotContents().readFully());
                log("Recieved Data : " + data);

                // A parse failure throws before dataLoaded is set, so it stays false; the catch
                // below only prints, and the method still returns true.
                saveData = new SnapshotData(data);
                // A profile switch has just emptied the storage: the picked save fills it, so the
                // game starts from it after the restart.
                if(CloudSyncManager.switchingSnapshot)
                    saveData.writeTo(Storage.storage);
                dataLoaded = true;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
        else
        {
            log("fetchData() --> Snapshot not selected");
            return false;
        }
    }

    /**
     * Writes the live game state into the open snapshot and commits it under the preferred name.
     * snapshot must already be non-null, so fetchData has to succeed first.
     */
    @Override
    public boolean commitData()
    {
        // Return False if Snapshot is not selected
        if(GameUtils.loadPreference("preferredSnapshot", null) != null)
        {
            log("commitData()");

            // Return False if Not Data to commit.
            if(saveData == null || snapshot == null)
            {
                AdConfig config = new AdConfig();
                if(saveData == null)
                    config.put("fail reason" , "blob is null");
                if(snapshot == null)
                    config.put("fail reason" , "snapshot is null");
                return false;
            }

            // Return False if googlle api client is not connected
            if(!GooglePlayGamesManager.isConnected())
            {
                log("Google Api client not connected");
                return false;
            }

            // Re-fetches while the snapshot's contents are null. fetchData replaces snapshot on each
            // pass, and a null snapshot ends the loop.
            while(snapshot != null && snapshot.getSnapshotContents() == null)
            {
                log("Retrieving snapshot");
                fetchData();
            }

            SnapshotMetadataChange.Builder builder = new SnapshotMetadataChange.Builder();

            // Set the snapshot's description:
            builder.setDescription("Last played at " + (new Date()));

            // ic_launcher_id holds a resource id as decimal text; when present, parseInt turns it
            // into the int that decodeResource needs for the cover image.
            String iconId = ((String)ExtensionManager.settings.get("ic_launcher_id"));
            if(iconId != null)
            {
                Bitmap bmp = BitmapFactory.decodeResource( ((Activity)ExtensionManager.activity).getResources() , Integer.parseInt(iconId));
                builder.setCoverImage(bmp);
            }


            // Change the snapshot names if Default
            String snapshotName = GameUtils.loadPreference("preferredSnapshot", null);
            // The default name appears as "Default" only in the description; the committed
            // snapshot keeps its own name.
            if(snapshotName.equals("gameKVStorage"))
                snapshotName = "Default";
            builder.setDescription(snapshotName);

            // Packing data
            saveData = new GameUtils().getSaveData();
            saveData.updateTimestamp();
            String data = saveData.toString();
            log("Sending data : " + data);
            // getBytes uses the platform default charset, which matches the decoding in fetchData
            // and resolveSnapshot.
            snapshot.getSnapshotContents().writeBytes(data.getBytes());

            // Commit the operation
            Snapshots.CommitSnapshotResult result = Games.Snapshots.commitAndClose(apiClient, snapshot, builder.build()).await();

            // check for successful commit:
            if(result.getStatus().isSuccess())
                log("Commit is successful");

            // Only result.getStatus().isSuccess() decides the return value.
            return result.getStatus().isSuccess();
        }
        else
        {
            log("commitData() --> Snapshot not selected");
            return false;
        }
    }

    /**
     * Both wait flags start false, and each load method also clears its own flag before it sends
     * its request.
     */
    static
    {
        GoogleGameSync.snapshotListLoaded = false;
        GoogleGameSync.uiListLoaded = false;
    }

    /**
     * Opens the system picker of saved games. The work runs on a new thread because connect()
     * blocks while it polls for the sign-in result.
     */
    public static void showSavedGamesUi()
    {
        log("showSavedGamesUI()");
        (new Thread(new Runnable() {

            @Override
            public void run() {

                // connect() returns 1 only once signed in, so the picker opens only with a
                // connected client.
                if(GooglePlayGamesManager.isConnected() || GooglePlayGamesManager.connect() == 1)
                {
                    // if profile is already selected.
                    if(GameUtils.loadPreference("preferredSnapshot", null) != null)
                    {
                        // With a profile already chosen, a sync is queued before the picker opens.
                        CloudSyncManager.queueSync();
                    }

                    // The activity start is posted to the UI thread, and the pick comes back to
                    // the activity under request code 111.
                    GameUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Titled "Saved Game Profiles", the picker allows adding and deleting
                            // saves and lists all of them.
                            Intent intent = Games.Snapshots.getSelectSnapshotIntent(GooglePlayGamesManager.getApiClient(), "Saved Game Profiles", true, true, Snapshots.DISPLAY_LIMIT_NONE);
                            StartActivity.startActivityForResult(((Activity) ExtensionManager.activity), intent, 111);
                        }
                    });

                }
            }
        })).start();
    }

    /**
     * Only requestCode 1 with resultCode 0 switches to the default snapshot; the switch runs on a
     * new thread so this callback returns at once.
     */
    @Override
    public void onDialogResult(int requestCode, int resultCode, Runnable[] callbacks) {
        if(requestCode == 1 && resultCode == 0)
        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CloudSyncManager.switchSnapshot("gameKVStorage");
                }
            }).start();
        }
    }
}
