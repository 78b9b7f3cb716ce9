// Stand-in for the StartApp ad SDK, which can't be had here: it keeps the app's calls working and serves no ad.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
