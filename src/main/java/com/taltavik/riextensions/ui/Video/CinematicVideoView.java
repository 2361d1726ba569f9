/*
 * Full-screen activity that plays a raw video resource chosen by the launching intent. It closes
 * itself when playback ends or, if the intent enables it, when the skip button is pressed. The
 * intent carries a videoName extra naming a res/raw entry and a showButton flag; a missing extras
 * bundle finishes the activity at once.
 */
package com.taltavik.riextensions.ui.Video;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import com.taltavik.riextensions.R;

public final class CinematicVideoView
{
    public static class CinematicFullVideoView extends Activity
    {
        String videoName;
        private VideoView videoView;
        Button skipButton;
        Typeface typeface;
        Boolean showButton;

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cinematic_videoviewactivity);

            try
            {
                // getExtras() returns null when no extras were passed, and the catch turns that
                // into an immediate finish.
                videoName = this.getIntent().getExtras().getString("videoName");
                showButton = this.getIntent().getExtras().getBoolean("showButton");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                finish();
                // Returning here stops the rest of setup from running without a video name.
                return;
            }
            videoView = (VideoView) findViewById(R.id.cinematicFullVideoView);
            skipButton = (Button) findViewById(R.id.skip_btn);
            if (showButton)
            {
                typeface = Typeface.createFromAsset(getAssets(), "donotdelete/dialog_font.ttf");
                skipButton.setTypeface(typeface);
                skipButton.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        finish();
                    }
                });
            }
            else
            {
                // INVISIBLE hides the button but keeps its layout space, unlike GONE.
                skipButton.setVisibility(View.INVISIBLE);
            }
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer player)
                {
                    finish();
                }
            });
            // Looks up the raw resource by name; an unknown name yields 0, which ends up in the
            // URI as id 0.
            int resourceId = this.getResources().getIdentifier(videoName, "raw", this.getPackageName());
            Uri video = Uri.parse("android.resource://" + this.getPackageName() + "/" + resourceId);
            // With no media controller, the user cannot seek or pause.
            videoView.setMediaController(null);
            videoView.setVideoURI(video);
            videoView.requestFocus();
            videoView.start();
        }

        @Override
        public void onPause()
        {
            super.onPause();
        }

        @Override
        public void onResume()
        {
            super.onResume();
            // Resumes playback when the activity returns to the foreground; this also runs right
            // after onCreate, where playback was already started.
            videoView.start();
        }
    }
}
