/*
 * Loads and shows StartApp ads and passes activity lifecycle events to the StartApp SDK. An
 * instance keeps one StartAppAd built from its context and reuses it on each load. The static
 * methods build a new StartAppAd from the given context on every call, so they share no state with
 * any instance or with each other.
 */
package com.seltetix.indianrailwayschedulelive.util;

import android.content.Context;
import android.util.Log;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

public class AdsHelper {

    private StartAppAd startAppAd;
    private Context context;

    public AdsHelper(Context cxt) {

        context = cxt;
        startAppAd = new StartAppAd(context);

    }

    /**
     * Starts an asynchronous load; showAd runs from the listener only once an ad arrives, and a
     * failed load only logs, so nothing is shown.
     */
    public void loadBannerAds() {

        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                System.out.println("Ad received");
                Log.d("MISSION", "on load To Receive Ad");
                startAppAd.showAd();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                Log.d("MISSION", "on Failed To Receive Ad");
            }
        });
    }

    public static void loadBannerAds(Context context) {

        // Declared final so the anonymous listener can capture it and show the same ad object it
        // loaded.
        final StartAppAd startAppAd = new StartAppAd(context);

        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                System.out.println("Ad received");
                Log.d("MISSION", "on load To Receive Ad");
                startAppAd.showAd();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                Log.d("MISSION", "on Failed To Receive Ad");
            }
        });
    }

    public static void onBackpressAds(Context context) {

        new StartAppAd(context).onBackPressed();

    }

    public static void onResumeAds(Context context) {

        new StartAppAd(context).onResume();

    }

    public static void onPauseAds(Context context) {

        new StartAppAd(context).onPause();

    }

}
