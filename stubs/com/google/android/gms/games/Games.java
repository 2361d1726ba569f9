package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.MemorySnapshots;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.games.stats.Stats;

/**
 * Stand-in for Google Play services' Games entry point (not served). Saved games are kept in
 * memory for the run (MemorySnapshots); no player is ever signed in, so player stats answer
 * SIGN_IN_REQUIRED (4) without stats.
 */
public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Snapshots Snapshots = new MemorySnapshots();
    public static final Stats Stats = new Stats() {
        @Override
        public PendingResult<LoadPlayerStatsResult> loadPlayerStats(GoogleApiClient apiClient, boolean forceReload) {
            return PendingResults.immediatePendingResult((LoadPlayerStatsResult) new LoadPlayerStatsResult() {
                @Override
                public Status getStatus() {
                    return new Status(4);
                }

                @Override
                public PlayerStats getPlayerStats() {
                    return null;
                }
            });
        }
    };

    private Games() {
    }

    /**
     * Nobody is signed in to the stand-in, so signing out succeeds at once.
     */
    public static PendingResult<Status> signOut(GoogleApiClient apiClient) {
        return PendingResults.immediatePendingResult(new Status(0));
    }
}
