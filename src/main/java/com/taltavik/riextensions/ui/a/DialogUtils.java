/*
 * Builds and shows a DialogBox on the UI thread through GameUtils, since its constructor creates
 * views. Button presses go to the listener when one is given; otherwise they run the matching
 * callback.
 */
package com.taltavik.riextensions.ui.a;

import com.taltavik.riextensions.ui.a.a.DialogBox;
import com.taltavik.riextensions.utilities.GameUtils;

public final class DialogUtils
{
    public static void showDialog(final int requestId, final String title, final String message, final String[] labels, final Runnable[] callbacks, final DialogListener listener)
    {
        GameUtils.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                new DialogBox(requestId, title, message, labels, callbacks, listener).show();
            }
        });
    }
}
