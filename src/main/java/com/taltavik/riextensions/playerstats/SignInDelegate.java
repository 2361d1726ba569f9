package com.taltavik.riextensions.playerstats;

import com.taltavik.riextensions.gpgs.GooglePlayGamesManager;

/**
 * What GooglePlayGamesManager runs once the player is signed in (PlayerStatsLoader loads the
 * player's stats).
 */
public interface SignInDelegate {
    public void onSignedIn(GooglePlayGamesManager.SignInCallback signInCallback);
}
