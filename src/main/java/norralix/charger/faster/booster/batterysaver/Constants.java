/*
 * Holds the request address pieces used by Engine, plus an application id and placement ids named
 * for splash, native, interstitial and banner slots.
 */
package norralix.charger.faster.booster.batterysaver;

public class Constants {

    public static final String HOST = "http://config.example/";
    public static final String PATH = "dianchiguanjia_v3.cc";
    public static final String APPID = "YOUR_APP_ID";
    public static final String SplashPosID = "YOUR_SPLASH_POS_ID";
    public static final String NativePosID = "YOUR_NATIVE_POS_ID";
    public static final String InterteristalPosID="YOUR_INTERSTITIAL_POS_ID";
    public static final String BannerPosID="YOUR_BANNER_POS_ID";
}
