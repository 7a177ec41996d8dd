// Stand-in for the native ad view of the ad service: it loads no ad and leaves the container empty.
package norralix.charger.faster.booster.batterysaver;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdsView {

    public static void showNative(FrameLayout container, Activity activity) {
    }
}
