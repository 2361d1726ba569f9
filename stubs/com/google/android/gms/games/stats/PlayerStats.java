package com.google.android.gms.games.stats;

/**
 * Stand-in for Google Play services' PlayerStats (not served): a signed-in player's statistics.
 */
public interface PlayerStats {
    /** The value of a statistic that is not known. */
    float UNSET_VALUE = -1;

    float getAverageSessionLength();

    float getChurnProbability();

    int getDaysSinceLastPlayed();

    int getNumberOfPurchases();

    int getNumberOfSessions();

    float getSessionPercentile();

    float getSpendPercentile();

    float getSpendProbability();

    float getHighSpenderProbability();

    float getTotalSpendNext28Days();
}
