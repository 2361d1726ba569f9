/*
 * Holds a player's predicted statistics as public floats, plus a static reference to one instance.
 * The no-argument constructor marks the object enabled and stores it as that instance. The
 * ten-value constructor only copies the values and logs them, leaving enabled false and the
 * instance untouched, so setInstance is needed to register such an object.
 */
package com.taltavik.riextensions.gpgs;

import com.taltavik.riextensions.utilities.Logger;

public final class PlayerStatistics {
    /**
     * Replaced by every no-argument construction and by setInstance.
     */
    private static PlayerStatistics instance = null;
    public boolean enabled;
    public float churnProbability;
    public float daysSinceLastPlayed;
    public float numberOfSessions;
    public float averageSessionLength;
    public float highSpenderProbability;
    public float numberOfPurchases;
    public float sessionPercentile;
    public float spendPercentile;
    public float totalSpendNext28Days;
    public float spendProbability;


    public PlayerStatistics() {
        this.enabled = true;
        PlayerStatistics.instance = this;
    }

    /**
     * The last two parameters come as spendProbability then totalSpendNext28Days, the reverse of
     * the field order, so callers must pass them in this order.
     */
    public PlayerStatistics(float churnProbability, float daysSinceLastPlayed, float numberOfSessions, float averageSessionLength, float highSpenderProbability, float numberOfPurchases, float sessionPercentile, float spendPercentile, float spendProbability, float totalSpendNext28Days) {
        this.churnProbability = churnProbability;
        this.daysSinceLastPlayed = daysSinceLastPlayed;
        this.numberOfSessions = numberOfSessions;
        this.averageSessionLength = averageSessionLength;
        this.highSpenderProbability = highSpenderProbability;
        this.numberOfPurchases = numberOfPurchases;
        this.sessionPercentile = sessionPercentile;
        this.spendPercentile = spendPercentile;
        this.totalSpendNext28Days = totalSpendNext28Days;
        this.spendProbability = spendProbability;

        // The logged text comes from toString, so all ten values appear in the log.
        Logger.log(" Player Statistics " + this.toString());
    }

    /**
     * Lets an object built with the ten-value constructor become the shared instance.
     */
    public static void setInstance(PlayerStatistics stats) {
        PlayerStatistics.instance = stats;
    }

    @Override
    public String toString() {
        return "" + " ChrunProbablity = " + this.churnProbability
                + " DaysSinceLastPlayed = " + daysSinceLastPlayed
                + " NumberOfSessions = " + numberOfSessions
                + " AverageSessionLength = " + averageSessionLength
                + " HighSpenderProbability = " + highSpenderProbability
                + " NumberOfPurchases = " + numberOfPurchases
                + " SessionPercentile = " + sessionPercentile
                + " SpendPercentile = " + spendPercentile
                + " TotalSpendNext28Days = " + totalSpendNext28Days
                + " SpendProbability = " + spendProbability;
    }
}
