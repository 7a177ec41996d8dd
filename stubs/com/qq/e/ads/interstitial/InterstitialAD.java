// Stand-in for the Tencent ad SDK's interstitial ad, which no registry serves: it can be made and
// shows no ad.
package com.qq.e.ads.interstitial;

import android.app.Activity;

public class InterstitialAD {

    public InterstitialAD(Activity activity, String appId, String posId) {
    }
}
