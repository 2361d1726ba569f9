/*
 * Spinner progress dialog on ExtensionManager.activity. Every access to the dialog is posted to
 * the UI thread through GameUtils. The constructor creates the ProgressDialog inside such a posted
 * task, so dialog stays null until that task runs. setMessage and setVisible post their own tasks
 * and touch the dialog only when those run.
 */
package com.taltavik.riextensions.ui.a.a;

import android.app.ProgressDialog;
import android.content.Context;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.ui.a.ProgressController;
import com.taltavik.riextensions.utilities.GameUtils;

public final class AndroidProgressController extends ProgressController
{
    ProgressDialog dialog;

    public AndroidProgressController()
    {
        GameUtils.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Indeterminate spinner that back presses and outside taps cannot dismiss; only
                // setVisible(false) hides it.
                dialog = new ProgressDialog((Context) ExtensionManager.activity);
                dialog.setIndeterminate(true);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setCancelable(false);
            }
        });

        mode = 0;
    }

    @Override
    public void setMessage(final String message)
    {
        GameUtils.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dialog.setMessage(message);
            }
        });
    }

    @Override
    public void setVisible(final boolean visible)
    {
        GameUtils.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (visible)
                {
                    dialog.show();
                }
                else
                {
                    // hide() keeps the dialog object, so a later setVisible(true) shows the same
                    // dialog again.
                    dialog.hide();
                }
            }
        });
    }
}
