/*
 * Full-screen activity that shows a web page from the intent's url extra. It closes itself after
 * timer milliseconds or when the skip button is tapped. The timer is armed in onResume and
 * cancelled in onPause, so time in the background does not count. Each resume reloads the page and
 * starts a fresh full countdown.
 */
package com.taltavik.riextensions.ui.Video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.taltavik.riextensions.R;

public class CinematicWebView extends Activity {
    String url;
    Button skipButton;
    /**
     * Delay before auto-closing; it is 0 when the extra is missing, so the activity closes almost
     * at once.
     */
    int timerMillis;
    Typeface typeface;
    private WebView webView;
    Runnable finishTask;
    Handler handler;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cinematic_webview);

        try {
            this.url = this.getIntent().getExtras().getString("url");
            this.timerMillis = this.getIntent().getExtras().getInt("timer");
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
        }

        webView = (WebView) this.findViewById(R.id.cinematicView);

        WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage, file access and playback without a user gesture are enabled so
        // embedded media can start on its own.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webView.setWebChromeClient(new PosterChromeClient());

        webSettings.setMediaPlaybackRequiresUserGesture(false);

        WebViewClient webClient = new WebViewClient();
        // A plain WebViewClient keeps navigation inside this WebView rather than handing links to
        // a browser.
        webView.setWebViewClient(webClient);
        webView.loadUrl(this.url);

        handler = new Handler();
        finishTask = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };

        skipButton = (Button) findViewById(R.id.skip_btn);
        typeface = Typeface.createFromAsset(getAssets(), "donotdelete/dialog_font.ttf");
        skipButton.setTypeface(typeface);
        skipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // Drops the pending auto-close so it cannot fire while paused; onResume posts a new one.
        handler.removeCallbacks(finishTask);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        final WebSettings webSettings = webView.getSettings();
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setJavaScriptEnabled(true);
        // Reloads the page on every resume, so playback starts over.
        webView.loadUrl(this.url);
        handler.postDelayed(finishTask, this.timerMillis);
    }

    private final class PosterChromeClient extends WebChromeClient {

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Supplies a blank 10x10 bitmap in place of the poster shown before a video plays.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }

    }
}
