package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.SignInActivity;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.MemorySnapshots;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.games.stats.Stats;

/**
 * Stand-in for Google Play services' Games entry point (not served). Saved games are kept in
 * memory for the run (MemorySnapshots). Player stats are those that the stand-in's sign-in
 * (SignInActivity) keeps: the number of sessions and the days since the last one; it makes no
 * predictions and records no spending, so those stats are UNSET_VALUE. Without a connected
 * client they answer SIGN_IN_REQUIRED (4) without stats.
 */
public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Snapshots Snapshots = new MemorySnapshots();
    public static final Stats Stats = new Stats() {
        @Override
        public PendingResult<LoadPlayerStatsResult> loadPlayerStats(GoogleApiClient apiClient, boolean forceReload) {
            final PlayerStats stats = apiClient.isConnected() ? recordedStats(apiClient.getContext()) : null;
            return PendingResults.immediatePendingResult(new LoadPlayerStatsResult() {
                @Override
                public Status getStatus() {
                    return new Status(stats != null ? ConnectionResult.SUCCESS : ConnectionResult.SIGN_IN_REQUIRED);
                }

                @Override
                public PlayerStats getPlayerStats() {
                    return stats;
                }
            });
        }
    };

    private Games() {
    }

    private static PlayerStats recordedStats(Context context) {
        final int sessions = SignInActivity.getNumberOfSessions(context);
        final int days = SignInActivity.getDaysSinceLastPlayed(context);
        return new PlayerStats() {
            public float getAverageSessionLength() { return UNSET_VALUE; }
            public float getChurnProbability() { return UNSET_VALUE; }
            public int getDaysSinceLastPlayed() { return days; }
            public int getNumberOfPurchases() { return (int) UNSET_VALUE; }
            public int getNumberOfSessions() { return sessions; }
            public float getSessionPercentile() { return UNSET_VALUE; }
            public float getSpendPercentile() { return UNSET_VALUE; }
            public float getSpendProbability() { return UNSET_VALUE; }
            public float getHighSpenderProbability() { return UNSET_VALUE; }
            public float getTotalSpendNext28Days() { return UNSET_VALUE; }
        };
    }

    /**
     * Signs the player out of the stand-in's sign-in (SignInActivity) at once.
     */
    public static PendingResult<Status> signOut(GoogleApiClient apiClient) {
        SignInActivity.signOut(apiClient.getContext());
        return PendingResults.immediatePendingResult(new Status(0));
    }
}
