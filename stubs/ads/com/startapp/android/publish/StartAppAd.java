// Stand-in for the StartApp ad SDK's ad: no ad service is reached, every load reports that no ad was received,
// and the show and lifecycle calls do nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void loadAd(AdEventListener listener) {
        listener.onFailedToReceiveAd(null);
    }

    public void showAd() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onBackPressed() {
    }
}
