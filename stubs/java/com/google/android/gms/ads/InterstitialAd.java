// Stand-in for the ad service's InterstitialAd (the ad service is not rebuilt): it has no ad to
// show, so show() logs and reports the ad as closed by the user.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.d("InterstitialAd", "ad requested");
    }

    public void show() {
        Log.d("InterstitialAd", "no ad to show");
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
