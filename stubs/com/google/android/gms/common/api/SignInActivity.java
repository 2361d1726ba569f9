package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for Play Games' sign-in screen (not served): the resolution that GoogleApiClient
 * offers while nobody is signed in. The player signs in as this device's player (RESULT_OK) or
 * cancels (RESULT_CANCELED); without a network the sign-in fails (RESULT_SIGN_IN_FAILED). As Play
 * services does on the device, it keeps who is signed in, with the number of sessions and when
 * the player last played, which the player stats stand-in reports.
 */
public final class SignInActivity extends Activity implements View.OnClickListener {
    public static final int RESULT_SIGN_IN_FAILED = 10002;
    private static final String ACCOUNT = "PlayGamesAccount";

    private static SharedPreferences account(Context context) {
        return context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
    }

    public static boolean isSignedIn(Context context) {
        return account(context).getBoolean("signedIn", false);
    }

    public static void signOut(Context context) {
        account(context).edit().putBoolean("signedIn", false).commit();
    }

    /**
     * A connection starts a session: counts it, and keeps when the one before it started.
     */
    static void startSession(Context context) {
        SharedPreferences account = account(context);
        account.edit().putInt("sessions", account.getInt("sessions", 0) + 1)
                .putLong("previousSession", account.getLong("lastSession", 0))
                .putLong("lastSession", System.currentTimeMillis()).commit();
    }

    public static int getNumberOfSessions(Context context) {
        return account(context).getInt("sessions", 0);
    }

    /**
     * Whole days between the last two sessions; -1 before a second session.
     */
    public static int getDaysSinceLastPlayed(Context context) {
        long previous = account(context).getLong("previousSession", 0);
        if (previous == 0)
            return -1;
        return (int) ((account(context).getLong("lastSession", 0) - previous) / (24L * 60 * 60 * 1000));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            setResult(RESULT_SIGN_IN_FAILED);
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText("Sign in to Play Games as this device's player?");
        layout.addView(message);
        layout.addView(button(android.R.id.button1, "Sign in"));
        layout.addView(button(android.R.id.button2, "Cancel"));
        setContentView(layout);
    }

    private Button button(int id, String label) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(label);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == android.R.id.button1) {
            account(this).edit().putBoolean("signedIn", true).commit();
            setResult(RESULT_OK);
        }
        finish();
    }
}
