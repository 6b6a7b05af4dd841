/*
 * After an interstitial closes, calls pauseResume on the player if it is playing and starts
 * loading a new ad, since each loaded ad is shown once.
 */
package com.sollera.iphoneapps;

import com.google.android.gms.ads.AdListener;

class MainApplicationAdListener extends AdListener {
    final MainApplication mainApplication;

    MainApplicationAdListener(MainApplication mainApplication) {
        this.mainApplication = mainApplication;
    }

    @Override
    public void onAdClosed() {

        if (ThePlayer.getInstance().isPlaying()) {
            ThePlayer.getInstance().pauseResume();
        }
        mainApplication.requestNewInterstitial();
    }
}
