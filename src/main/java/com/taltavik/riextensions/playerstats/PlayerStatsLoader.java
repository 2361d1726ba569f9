/*
 * After sign-in, loads the player's statistics from Play Games asynchronously. On success it
 * caches the raw stats object and publishes a PlayerStatistics snapshot through its static setter.
 * A failed load sets that snapshot to null. A successful load that returns no stats leaves the
 * cache and any earlier snapshot unchanged.
 */
package com.taltavik.riextensions.playerstats;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.games.stats.Stats;
import com.taltavik.riextensions.gpgs.GooglePlayGamesManager;
import com.taltavik.riextensions.gpgs.PlayerStatistics;
import com.taltavik.riextensions.utilities.Logger;

public final class PlayerStatsLoader implements SignInDelegate {

    /**
     * Last successfully fetched stats. Cached and does not refresh automatically.
     */
    public static PlayerStats lastPlayerStats;

    /**
     * Loads stats asynchronously and caches them on success.
     */
    @Override
    public final void onSignedIn(final GooglePlayGamesManager.SignInCallback signInCallback) {
        // forceReload is false, so the library may answer from its cached data; the callback runs
        // later, after onSignedIn has returned.
        Games.Stats.loadPlayerStats(GooglePlayGamesManager.getApiClient(), false).setResultCallback(new ResultCallback() {
                @Override
                public final void onResult(@NonNull Result result) {
                    // The callback is raw-typed, so the result is cast to the stats result type
                    // that loadPlayerStats delivers.
                    Stats.LoadPlayerStatsResult loadPlayerStatsResult = (Stats.LoadPlayerStatsResult) result;
                    if (loadPlayerStatsResult.getStatus().isSuccess()) {
                        PlayerStats playerStats = loadPlayerStatsResult.getPlayerStats();
                        if (playerStats != null) {
                            lastPlayerStats = playerStats;

                            //Assign values to the singleton class
                            PlayerStatistics.setInstance(
                                    new PlayerStatistics(
                                        playerStats.getChurnProbability(),
                                        playerStats.getDaysSinceLastPlayed(),
                                        playerStats.getNumberOfSessions(),
                                        playerStats.getAverageSessionLength(),
                                        playerStats.getHighSpenderProbability(),
                                        playerStats.getNumberOfPurchases(),
                                        playerStats.getSessionPercentile(),
                                        playerStats.getSpendPercentile(),
                                        playerStats.getSpendProbability(),
                                        playerStats.getTotalSpendNext28Days()));
                        }
                    }else {
                        // On failure the snapshot becomes null, while lastPlayerStats keeps the
                        // value from the last successful load.
                        PlayerStatistics.setInstance(null);
                        Logger.log("<<PlayerStatistics>> " +"Failed To load Stats");
                    }
                }
            }
        );
    }
}
