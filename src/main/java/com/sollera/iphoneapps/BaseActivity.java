package com.sollera.iphoneapps;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.sollera.iphoneapps.model.Ringtone;

/**
 * Base activity: keeps the screen in portrait, shows a progress bar while an
 * online ringtone is loading and offers hooks for pausing and resuming ads.
 */
public abstract class BaseActivity extends AppCompatActivity {
    // shown while an online ringtone is being prepared.
    protected ProgressBar waitProgressBar;
    protected View mLayoutAd = null;

    protected abstract void afterOnCreate(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is fixed before afterOnCreate, so the subclass builds its layout only in
        // portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Subclasses must call setContentView here, because the progress bar lookup below searches
        // that layout. If the layout has no progress_bar_loading, the field stays null and
        // show/hide do nothing.
        afterOnCreate(savedInstanceState);
        waitProgressBar = findViewById(R.id.progress_bar_loading);
        //show progress loading..
        ThePlayer.getInstance().setOnPlayRingStateListener(new ThePlayer.OnPlayRingStateListener() {
            @Override
            public void onBeforePlay(Ringtone ringtone) {
                // Only online ringtones show the wait bar. Local ones and a null ringtone start
                // with nothing shown.
                if (ringtone == null || !ringtone.isOnline()) {
                    return;
                }
                showWaitProgressBar();
            }

            @Override
            public void onPlay(Ringtone ringtone) {
                hideWaitProgressBar();
            }

            // The bar is left as it is on pause. Only play and stop hide it.
            @Override
            public void onPause(Ringtone ringtone) {

            }

            @Override
            public void onStop(Ringtone ringtone) {
                hideWaitProgressBar();
            }
        });
    }

    //show bar progress.
    public void showWaitProgressBar() {
        if (waitProgressBar != null) {
            waitProgressBar.setVisibility(View.VISIBLE);
        }
    }

    //hide bar progress.
    public void hideWaitProgressBar() {
        if (waitProgressBar != null) {
            waitProgressBar.setVisibility(View.GONE);
        }
    }

    protected void pauseAdv() {

    }

    protected void resumeAdv(boolean isCreate) {

    }

    @Override
    protected void onResume() {
        // resumeAdv always gets true here, both on first start and on return from the background.
        super.onResume();
        //ad2 in here
        resumeAdv(true);
    }

    @Override
    protected void onPause() {
        // The shared player pauses whenever any screen built on this class leaves the foreground.
        super.onPause();
        // stop media player.
        ThePlayer.getInstance().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     * go back activity
	 */
    @Override
    public void finish() {
        super.finish();
    }

    protected Typeface mTypeface;

    //get main font
    public Typeface getTypeface() {
        // The font is read from assets once per activity and then reused.
        if (mTypeface == null)
            mTypeface = Typeface.createFromAsset(getAssets(),
                    "fonts/MyriadPro-BoldSemice.otf");
        return mTypeface;
    }
}
