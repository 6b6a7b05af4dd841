/*
 * Shows the application's interstitial on the main thread and resets the player's play counter; if
 * the ad was removed, it first creates and loads a new one, then tries to show it. Any exception
 * thrown while showing is swallowed.
 */
package com.sollera.iphoneapps;

class MainApplicationAdRunnable implements Runnable{
    final MainApplication mainApplication;

    MainApplicationAdRunnable(MainApplication mainApplication) {
        this.mainApplication = mainApplication;
    }

    @Override
    public void run() {
        try {
            if (mainApplication.mInterstitialAd != null) {
                mainApplication.mInterstitialAd.show();
                ThePlayer.getInstance().setPlayCounter(0);
            } else {
                mainApplication.initInterstitialAd();

                if (mainApplication.mInterstitialAd != null) {
                    mainApplication.mInterstitialAd.show();
                    ThePlayer.getInstance().setPlayCounter(0);
                }
            }

        } catch (Exception ex) {

        }
    }
}
