/*
 * Custom non-cancelable dialog with a title, a message and one button per label, using a bundled
 * font and layout resources. The constructor builds all views at once; DialogUtils creates it on
 * the UI thread. A button tap plays a click sound and animates the button. It then reports the
 * button's index to the DialogListener or, when no listener is set, runs the callback at that
 * index. The dialog dismisses itself 100 ms after the tap.
 */
package com.taltavik.riextensions.ui.a.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.ui.a.DialogListener;
import com.taltavik.riextensions.ui.a.Showable;
import com.taltavik.riextensions.utilities.Logger;

public final class DialogBox extends Dialog implements View.OnClickListener, Showable
{
    // Context for the system
    Context context;

    // The requestId
    int requestId;

    // callbacks for button labels (optional). Can be null
    Runnable[] callbacks;

    // Labels for the buttons and the button array
    String[] labels;
    Button[] buttons;

    // Animation for the buttons
    Animation buttonAnimation;

    // Listener to send callback for the button press
    DialogListener listener;

    // Default font for the dialog texts
    Typeface typeface;

    // The TextViews for title and message
    TextView titleView, messageView;


    public DialogBox(int requestId, String title, String message, String[] labels, Runnable[] callbacks, DialogListener listener)
    {
        // ExtensionManager.activity serves both as the window context and as the context field.
        super((Context) ExtensionManager.activity);
        this.requestId = requestId;
        this.callbacks = callbacks;

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        this.context = (Context) ExtensionManager.activity;
        // Must run before setContentView, because requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_box);
        // A transparent window background lets the layout's own background define the dialog's
        // shape.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        params.copyFrom(window.getAttributes());

        final boolean isLarge = context.getResources().getBoolean(R.bool.isDeviceLarge);
        // On devices not flagged as large, the dialog spans the full screen width; large devices
        // keep the theme's default size.
        if (!isLarge)
        {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        typeface = Typeface.createFromAsset(context.getAssets(), "donotdelete/dialog_font.ttf");

        // Set up the TextViews
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        titleView.setTypeface(typeface, Typeface.BOLD);
        messageView.setTypeface(typeface);


        titleView.setText(title);
        messageView.setText(message);

        buttonAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_button);

        // A null labels array throws here. An empty array gives a dialog with no buttons, and
        // because it is not cancelable the user cannot close it.
        buttons = new Button[labels.length];
        this.labels = labels;
        this.listener = listener;

        addButtons();
    }

    /**
     * Set up the dialog buttons
     */
    private void addButtons()
    {
        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.buttonPanel);

        /// Layout for the buttons
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        // Every button gets weight 0.5, so the buttons split the panel's spare width equally.
        params.weight = 1.0f / 2;

        // Replaces the array made in the constructor with one of the same length.
        buttons = new Button[labels.length];
        for (int i = 0; i < labels.length; i++)
        {
            buttons[i] = (Button) Button.inflate(context, R.layout.layout_button, null);
            // The view id is the label index, which onClick matches to find the pressed button;
            // for example, the second label's button has id 1.
            buttons[i].setId(i);
            buttons[i].setTypeface(typeface);
            buttons[i].setText(labels[i]);
            // All buttons share one LayoutParams instance.
            buttons[i].setLayoutParams(params);
            buttons[i].setOnClickListener(this);

            buttonLayout.addView(buttons[i]);
        }
    }

    public void dismiss()
    {
        super.dismiss();
    }

    @Override
    public void onClick(View v)
    {
        final int id = v.getId();

        try
        {
            // Creates a new player for each tap and releases it on completion. If creating or
            // playing fails, the error is logged and the click is still handled.
            MediaPlayer player = MediaPlayer.create((Activity) ExtensionManager.activity, R.raw.button_click);
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
        catch (Exception e)
        {
            Logger.log("Error while playing DialogBox button click sound");
            e.printStackTrace();
        }

        // Because ids equal indexes, the match is found at i == id and the loop then breaks.
        for (int i = 0; i < buttons.length; i++)
        {
            if (id == buttons[i].getId())
            {
                v.startAnimation(buttonAnimation);
                // The listener takes precedence, and callbacks are only passed along to it.
                // Without a listener, callbacks[i] runs only if the array has an entry at i; for
                // example, with two callbacks, a tap on the third button runs nothing.
                if (listener != null)
                {
                    listener.onDialogResult(this.requestId, i, this.callbacks);
                }
                else if (callbacks != null && callbacks.length - 1 >= i)
                {
                    callbacks[i].run();
                }

                // Dismissal waits 100 ms on a separate thread so the button animation can begin
                // first; an interrupt just dismisses sooner.
                Thread t = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            Thread.sleep(100);
                        }
                        catch (InterruptedException ex)
                        {
                        }

                        dismiss();
                    }
                });

                t.start();
                break;
            }
        }
    }

    @Override
    public void show()
    {
        // Skips showing when the activity is finishing, since attaching a dialog to a closing
        // window can fail.
        if (!((Activity)context).isFinishing())
        {
            super.show();
        }
    }
}
