/*
 * Singleton that keeps game saves in cloud snapshots through a GoogleGameSync provider. init
 * registers the instance with ExtensionManager and PlatformUtilities2, then starts a background
 * sync that initialises the provider and fetches data. The saved-games UI reports back through
 * onActivityResult with request 111: the player either picks an existing snapshot or starts naming
 * a new one via onTextInput. A yes on dialog 1 leads to dialog 2, whose answer runs switchSnapshot
 * on a worker thread. That commits the current data, records the new preferredSnapshot, fetches it
 * and recreates the activity. The static flags and the instance's selectedSnapshot carry state
 * between these callbacks.
 */
package com.taltavik.riextensions.cloudsync;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.taltavik.riextensions.ExtensionListener;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.cloudsave.DataSyncHandler;
import com.taltavik.riextensions.cloudsave.GoogleGameSync;
import com.taltavik.riextensions.g.PlatformUtilities2;
import com.taltavik.riextensions.ui.a.DialogListener;
import com.taltavik.riextensions.ui.a.DialogUtils;
import com.taltavik.riextensions.ui.a.ProgressController;
import com.taltavik.riextensions.ui.a.a.AndroidProgressController;
import com.taltavik.riextensions.utilities.GameUtils;
import com.taltavik.riextensions.utilities.Logger;

public final class CloudSyncManager
  implements ExtensionListener, PlatformUtilities2.PlatformListener, DialogListener
{
  /**
   * syncGame starts a new thread only when this one is null or finished, so at most one sync
   * thread started by syncGame runs at a time.
   */
  private static Thread syncThread;
  /**
   * Set by init and cleared after a snapshot switch; while it is null queueSync starts nothing.
   */
  static DataSyncHandler provider;
  private static CloudSyncListener listener;
  private static CloudSyncManager instance;
  public static boolean switchingSnapshot = false;
  public static boolean syncInProgress;
  private static Thread queueThread;
  /**
   * True from choosing "new snapshot" until a name arrives with request 1001; while set it
   * suppresses the switch dialog and the default-snapshot fallback.
   */
  private static boolean creatingNewSnapshot;
  /**
   * Kept on the singleton so the name chosen in onActivityResult or onTextInput is still there
   * when dialog 2 triggers switchSnapshot.
   */
  private String selectedSnapshot;
  /**
   * Created by the first UI-thread runnable in switchSnapshot and hidden by the second.
   */
  private static ProgressController progressDialog;
  
  public static int compareByTimestamp(SnapshotData first, SnapshotData second)
  {
    // Orders snapshots oldest first; Long.compare avoids the overflow a subtraction could hit, and
    // timestamps 100 and 200 give a negative result.
    return Long.compare(first.timestamp, second.timestamp);
  }
  
  public static void log(String message)
  {
    Logger.log("CloudSyncManager >> " + message);
  }
  
  /**
   * Runs on the worker thread that onDialogResult starts, because commitData and fetchData are
   * called directly here and only the dialog work is posted to the UI thread.
   */
  public static void switchSnapshot(final String snapshotName)
  {
	  GameUtils.runOnUiThread(new Runnable()
	    {
	      public final void run()
	      {
	        progressDialog = new AndroidProgressController();
	        CloudSyncManager.progressDialog.setMessage("Syncing Game");
	        CloudSyncManager.progressDialog.setVisible(true);
	      }
    });
    switchingSnapshot = true;
    provider.commitData();
    syncInProgress = false;
    GameUtils.resetStorage();
    // The chosen name is stored as preferredSnapshot after local storage is reset and before
    // fetchData runs.
    GameUtils.setPreference("preferredSnapshot", snapshotName);
    provider.fetchData();
    syncInProgress = true;
    GameUtils.runOnUiThread(new Runnable()
    {
      public final void run()
      {
        CloudSyncManager.log("Switching Snapshot : " + snapshotName);
        CloudSyncManager.progressDialog.setVisible(false);
        // Clearing provider stops queueSync from committing through the old provider before the
        // activity is recreated.
        CloudSyncManager.provider = null;
        // Restart the activity so the game loads the newly selected snapshot
        ((Activity)ExtensionManager.activity).recreate();
      }
    });
  }
  
  /**
   * ExtensionManager.listeners must already exist, or the add throws NullPointerException.
   * provider must be set before syncGame, because the sync thread calls provider.init().
   */
  public static void init()
  {
    log("_init");
    ExtensionManager.listeners.add(getInstance());
    provider = new GoogleGameSync();
    syncGame();
    switchingSnapshot = false;
    syncInProgress = true;
    creatingNewSnapshot = false;
    PlatformUtilities2.setListener(getInstance());
  }
  
  /**
   * A call made while a sync thread is alive is dropped, not queued. The thread fetches data only
   * when provider.init() returns true; the listener check only logs.
   */
  public static void syncGame()
  {
    log("syncGame()");
    if ((syncThread == null) || (!syncThread.isAlive()))
    {
      syncThread = new Thread(new Runnable()
      {
        public final void run()
        {
          boolean initialised = provider.init();
          if (CloudSyncManager.listener != null) {
            CloudSyncManager.log("Calling listener : " + CloudSyncManager.listener);
          } else {
            CloudSyncManager.log("failed to call listener.onCloudSyncInitialized()");
          }
          if (initialised) {
            provider.fetchData();
          }
        }
      });
      syncThread.start();
    }
  }
  
  /**
   * Blocks the caller, polling GameUtils.sleep, until an earlier queued sync ends. It then commits
   * on a new thread and calls syncGame, which itself does nothing if a sync thread is still alive.
   */
  public static void queueSync()
  {
    while ((queueThread != null) && (queueThread.isAlive()))
    {
      log("Cloud Sync already in progress waiting in queue");
      GameUtils.sleep();
    }
    if ((provider != null) && ((queueThread == null) || (!queueThread.isAlive())))
    {
      queueThread = new Thread(new Runnable()
      {
        public final void run()
        {
          provider.commitData();
          CloudSyncManager.syncGame();
        }
      });
      queueThread.start();
    }
  }
  
  /**
   * Any new instance replaces the one getInstance returns, because the constructor overwrites the
   * static field.
   */
  public CloudSyncManager()
  {
    instance = this;
  }
  
  private static CloudSyncManager getInstance()
  {
    if (instance == null) {
      instance = new CloudSyncManager();
    }
    return instance;
  }
  
  public final void onActivityResult(int requestCode, int resultCode, Object data)
  {
    // Result of the saved games selection UI
    if (requestCode == 111)
    {
      log("Save Games Ui on Activity Result");
      Intent intent = (Intent)data;
      if (intent != null)
      {
        // Reset to "" so a name from an earlier result is not reused when neither extra is
        // present.
        selectedSnapshot = "";
        if (intent.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA"))
        {
          log("Snapshot has data");
          SnapshotMetadata metadata = (SnapshotMetadata)intent.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");
          selectedSnapshot = metadata.getUniqueName();
        }
        else if (intent.hasExtra("com.google.android.gms.games.SNAPSHOT_NEW"))
        {
          // The snapshot list loads in the background while the name dialog is open.
          new Thread(new Runnable()
          {
            public final void run()
            {
              GoogleGameSync.loadSnapshotListForUi();
            }
          }).start();
          log("Creating a new Snapshot");
          creatingNewSnapshot = true;
          PlatformUtilities2.showInputDialog("Enter a Profile Name.");
        }
        // selectedSnapshot is never null here, so equals with a missing (null) preference is
        // simply false; choosing the current preferred snapshot needs no restart.
        if (selectedSnapshot.equals(GameUtils.getPreference("preferredSnapshot", null)))
        {
          log("no need to restart game current snapshot is preffered snapshot " + selectedSnapshot);
        }
        else if (!creatingNewSnapshot)
        {
          log("Will Restart Game since current snapshot is different than preffered snapshot " + selectedSnapshot);
          log("Current preffered snapshot = " + GameUtils.getPreference("preferredSnapshot", null));
          DialogUtils.showDialog(1, "Cloud Sync", "Do you want to switch profile?", new String[] { "Yes", "No" }, null, this);
        }
      }
      else if (!creatingNewSnapshot)
      {
        log("Player refused to select any option and came back");
        if (GameUtils.getPreference("preferredSnapshot", null) == null)
        {
          log("Creating Default snapshot gameKVStorage");
          GameUtils.setPreference("preferredSnapshot", "gameKVStorage");
          selectedSnapshot = "gameKVStorage";
        }
      }
    }
  }
  
  public final void onResume()
  {
    log("onResume()");
  }
  
  public final void onExit()
  {
    log("onExit()");
  }
  
  /**
   * Dialog 1 with button 0 ("Yes") opens the restart dialog 2 and "No" does nothing. Any button on
   * dialog 2 starts the switch. Dialog 999, shown for a rejected name, reopens the name input.
   */
  public final void onDialogResult(int requestId, int buttonIndex, Runnable[] callbacks)
  {
    if (requestId == 1)
    {
      if (buttonIndex == 0) {
        DialogUtils.showDialog(2, "Cloud Sync", "Game will restart to restore profile.", new String[] { "Restart" }, null, this);
      }
    }
    else if (requestId == 2) {
      new Thread(new Runnable()
      {
        public final void run()
        {
          CloudSyncManager.switchSnapshot(selectedSnapshot);
        }
      }).start();
    } else if (requestId == 999) {
      PlatformUtilities2.showInputDialog("Enter a Profile Name.");
    }
  }
  
  /**
   * Only request 1001 is handled, and creatingNewSnapshot is cleared even when the name is null.
   * "My Save" fails because of its space and leads to dialog 999, then back to input. "Hero2", if
   * absent from savedSnapshotNames, is kept as selectedSnapshot and goes through dialogs 1 and 2
   * to switchSnapshot.
   */
  public final void onTextInput(int requestId, String profileName)
  {
    log("User input recieved for = " + requestId);
    if (requestId == 1001)
    {
      creatingNewSnapshot = false;
      log("alert input string = " + profileName);
      if (profileName != null) {
        if ((profileName.contains(" ")) || (profileName.contains("|")) || (profileName.contains("*")) || (profileName.contains("+")) || (profileName.contains("_")) || (profileName.contains("@")))
        {
          DialogUtils.showDialog(999, "Cloud Sync", "Profile Names Must not contain special characters and spaces, Please choose a different Profile name.", new String[] { "Ok" }, null, this);
        }
        else
        {
          selectedSnapshot = profileName;
          if (!GoogleGameSync.savedSnapshotNames.contains(profileName)) {
            DialogUtils.showDialog(1, "Cloud Sync", "Game will restart to switch Profile, You can change your profile anytime from the main menu", new String[] { "Yes", "No" }, null, this);
          } else {
            DialogUtils.showDialog(999, "Cloud Sync", "Profile with name " + profileName + " Already exists, Please choose a different Profile name.", new String[] { "Ok" }, null, this);
          }
        }
      }
    }
  }
}
