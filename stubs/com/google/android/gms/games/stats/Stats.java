package com.google.android.gms.games.stats;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * Stand-in for Google Play services' Stats API (not served); Games.Stats answers it.
 */
public interface Stats {
    PendingResult<LoadPlayerStatsResult> loadPlayerStats(GoogleApiClient apiClient, boolean forceReload);

    interface LoadPlayerStatsResult extends Result {
        PlayerStats getPlayerStats();
    }
}
