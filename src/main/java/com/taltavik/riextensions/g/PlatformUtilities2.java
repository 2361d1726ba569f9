/*
 * Routes native dialogs to a single registered PlatformListener. Button dialogs go through
 * DialogUtils, with a new instance serving as the DialogListener. That instance's onDialogResult
 * forwards to whichever static listener is set when the button is tapped. Text input uses a
 * one-field AlertDialog built on the UI thread of ExtensionManager.activity. The typed text is
 * stored in static fields and reported through onTextInput. Call setListener before a dialog is
 * answered, because answers that arrive with no listener are only logged or dropped.
 */
package com.taltavik.riextensions.g;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.ui.a.DialogListener;
import com.taltavik.riextensions.ui.a.DialogUtils;
import com.taltavik.riextensions.utilities.Logger;

public final class PlatformUtilities2 implements DialogListener
{
    // True once the user has confirmed the input dialog; reset when a new input dialog is shown.
    static boolean inputSubmitted = false;
    /**
     * Set to null when an input dialog opens and to the typed text when Ok is pressed.
     */
    static String inputText = "";
    static PlatformListener listener;
    private boolean active = true;


    private PlatformUtilities2() { }

    public interface PlatformListener {
        public void onDialogResult(int requestId, int buttonIndex, Runnable[] callbacks);
        public void onTextInput(int requestId, String message);
    }

    public static void showButtonDialog(final int requestId, final String title, final String message, final String[] labels) {
        // Each call creates an instance only to act as the callback target; the result still goes
        // to the static listener.
        DialogUtils.showDialog(requestId, title, message, labels, null, new PlatformUtilities2());
    }

    public static void setListener(PlatformListener listener ) {
        PlatformUtilities2.listener = listener;
        Logger.log("Setting Platform util listener");
    }

    public static PlatformListener getListener() {
        return listener;
    }

    public static void showInputDialog(final String msg)
    {
        // Assumes ExtensionManager.activity is an Activity, since it is cast to Activity just
        // below.
        final Context context = (Context) ExtensionManager.activity;
        inputSubmitted = false;
        inputText = null;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Fixed request id reported with every text-input result.
                final int requestId = 1001;
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("");

                builder.setMessage(msg);

                // Set up the input
                final EditText input = new EditText(context);
                // Caps the entry at 15 characters.
                input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
                builder.setView(input);

                // Set up the buttons
                builder.setCancelable(false);
                // The dialog is not cancelable and has only an Ok button, so Ok is the only way to
                // close it.
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        inputText = input.getText().toString();
                        inputSubmitted = true;
                        if(PlatformUtilities2.listener != null) {
                            // Blank or whitespace-only text is sent as null; for example, an entry
                            // of two spaces gives onTextInput(1001, null).
                            if(PlatformUtilities2.inputText != null && PlatformUtilities2.inputText.trim().equals("")) {
                                PlatformUtilities2.listener.onTextInput(requestId, null);
                            } else {
                                PlatformUtilities2.listener.onTextInput(requestId, PlatformUtilities2.inputText);
                            }
                        } else {
                            Logger.log("platformUtilitiesListener in null");
                        }
                    }
                });

                builder.show();
            }
        });
    }

    @Override
    public void onDialogResult(int requestId, int buttonIndex, Runnable[] callbacks) {
        // With no listener set, the button result is silently dropped.
        if(listener != null) {
            listener.onDialogResult(requestId, buttonIndex, callbacks);
        }
    }
}
