/*
 * Robolectric tests of MainAppAactivity's quick toggles, buttons, floating menu, start-up
 * permission dialog, back/rate prompt and battery details page. They also cover BT_Optimize_screen
 * and BT_Details. setUp posts a full sticky battery state (57%, charging, AC, good health, 315
 * tenths of a degree, Li-ion) and turns Bluetooth on, so every screen built afterwards reads those
 * values. The helpers read an ImageView's drawable resource id and a TextView's text. nextScreen
 * pops the next started activity and names it by class, or by action for implicit intents.
 */
package norralix.charger.faster.booster.batterysaver;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;

import norralix.charger.faster.booster.batterysaver.data.Battery_Info_Data;
import norralix.charger.faster.booster.batterysaver.data.ConstantData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // Temperature 315 is in tenths of a degree, shown later as "31.5℃".
        battery(57, BatteryManager.BATTERY_STATUS_CHARGING);
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    private void battery(int level, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainAppAactivity main() {
        return Robolectric.buildActivity(MainAppAactivity.class).setup().get();
    }

    private static int icon(View screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Settings screens are opened by action, so their intents have no component; explicit intents
     * report their class name. It throws if nothing was started.
     */
    private String nextScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void wifiAndBluetoothTogglesFlipTheirStateAndIcon() {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi on before the activity starts, the initial icon is wifi_36; after the tap it
        // turns off and the icon becomes wifi36.
        wifiManager.setWifiEnabled(true);
        MainAppAactivity activity = main();
        assertEquals(R.drawable.wifi_36, icon(activity.getWindow().getDecorView(), R.id.imgbtnwifi));
        activity.findViewById(R.id.llwifi).performClick();
        assertFalse(wifiManager.isWifiEnabled());
        assertEquals(R.drawable.wifi36, icon(activity.getWindow().getDecorView(), R.id.imgbtnwifi));

        // Bluetooth was enabled in setUp, so this tap turns it off.
        activity.findViewById(R.id.llbluetooth).performClick();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(R.drawable.bluetooh36, icon(activity.getWindow().getDecorView(), R.id.imgbtnbluetooth));
    }

    @Test
    public void soundTimeoutAndBrightnessStep() {
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Starting at 15000 ms, one tap steps the timeout to 30000 ms.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100);
        MainAppAactivity activity = main();
        View screen = activity.getWindow().getDecorView();

        // Without Do Not Disturb access the ringer stays and the access screen opens.
        activity.findViewById(R.id.llSound).performClick();
        // The access screen is reached by action, so nextScreen returns that action string.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, nextScreen());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());
        // Once access is granted, the same tap switches the ringer from normal to silent.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        activity.findViewById(R.id.llSound).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audioManager.getRingerMode());
        assertEquals(R.drawable.silent_32, icon(screen, R.id.imgbtnSound));

        activity.findViewById(R.id.llTimeout).performClick();
        assertEquals(30000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(R.drawable.timeout_30s_36, icon(screen, R.id.imgbtnTimeout));

        // 100 lies in the third brightness step, so the tap goes to the fourth: 0.75 of 255.
        activity.findViewById(R.id.llbrightness).performClick();
        // 0.75 × 255 = 191.25, stored as the int 191, while the window attribute keeps the 0.75
        // fraction.
        assertEquals(191, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(0.75f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(R.drawable.brightness_4_36, icon(screen, R.id.imgbtnbrightness));
    }

    @Test
    public void gpsAirplaneAndDataOpenTheirScreens() {
        MainAppAactivity activity = main();
        activity.findViewById(R.id.llgps).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextScreen());
        activity.findViewById(R.id.llFlightmode).performClick();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextScreen());
        activity.findViewById(R.id.llData).performClick();
        // Mobile data is opened through an explicit settings component, so nextScreen returns its
        // class name, not an action.
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity", nextScreen());
    }

    @Test
    public void percentSettingsOptimizeAndMoreButtons() {
        MainAppAactivity activity = main();
        assertEquals("57%", text(activity.getWindow().getDecorView(), R.id.progress_text));
        activity.findViewById(R.id.progress_text).performClick();
        // The percent text is itself a button that opens the battery usage summary.
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, nextScreen());
        // A device with no battery usage screen says so instead of failing.
        shadowOf(app).checkActivities(true);
        // Counting toasts before the tap makes the later +1 prove that this single tap showed
        // exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.progress_text).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Not Support!", ShadowToast.getTextOfLatestToast());
        // Checking is switched back off so the explicit starts below are recorded as usual.
        shadowOf(app).checkActivities(false);
        activity.findViewById(R.id.imgbtnmodesetting).performClick();
        assertEquals(BT_Setting.class.getName(), nextScreen());
        activity.findViewById(R.id.txtoptimize).performClick();
        assertEquals(BT_Optimize_screen.class.getName(), nextScreen());
        activity.findViewById(R.id.more_btn).performClick();
        // The more button moves the pager from page 0 to page 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void optimizeClosesTheOtherRunningAppsAndSaysHowMany() {
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Three processes: the app itself, a plain package and a ":remote" process. Two closed
        // means the app's own process is skipped, and the ":remote" suffix is cut to the package
        // name before it is killed.
        shadowOf(activityManager).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null),
                new ActivityManager.RunningAppProcessInfo("com.example.mail", 2, null),
                new ActivityManager.RunningAppProcessInfo("com.example.game:remote", 3, null)));
        BT_Optimize_screen screen = Robolectric.buildActivity(BT_Optimize_screen.class).setup().get();
        assertEquals("2 background apps closed", text(screen.getWindow().getDecorView(), R.id.txtoptimize_result));
        // The shadow reports the last package passed to killBackgroundProcesses, here the
        // ":remote" process's package without its suffix.
        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
    }

    @Test
    public void menuOpensModeAndTaskKillerAndClosesOnATapOutside() {
        MainAppAactivity activity = main();
        ViewGroup menu = activity.findViewById(R.id.actionmenu);
        FloatingActionButton mode = activity.findViewById(R.id.menu_mode_btn);
        // The toggle button of the floating menu is taken as the menu's last child.
        View menuButton = menu.getChildAt(menu.getChildCount() - 1);
        assertFalse(mode.isShown());

        menuButton.performClick();
        assertTrue(mode.isShown());
        assertEquals("Mode", mode.getLabelView().getText().toString());
        mode.performClick();
        assertEquals(BT_Mode_Setting_List.class.getName(), nextScreen());
        // Picking an entry also collapses the menu.
        assertFalse(mode.isShown());

        menuButton.performClick();
        // An ACTION_DOWN at (5, 5) on the menu container, away from its buttons, collapses the
        // menu.
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(mode.isShown());

        menuButton.performClick();
        activity.findViewById(R.id.menu_delete_btn).performClick();
        assertEquals(BT_Task_Killer.class.getName(), nextScreen());
    }

    @Test
    public void withoutWriteSettingsAccessTheStartDialogCancelClosesWithAToast() {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainAppAactivity activity = main();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        // The finish and toast run from posted work, so the looper must idle before they can be
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("未获得相应权限，部分功能可能无法使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstBackShowsTheRatePromptAndLaterBacksLeave() {
        MainAppAactivity activity = main();
        activity.onBackPressed();
        // The first back shows a dialog instead of finishing.
        assertFalse(activity.isFinishing());
        View prompt = ShadowDialog.getLatestDialog().findViewById(R.id.rating);
        prompt.performClick();
        // The rate button opens the store listing for this package by a market: URI.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        // Once the prompt has been seen, back finishes straight away.
        assertTrue(activity.isFinishing());

        // "Exit" on the prompt leaves too.
        MainAppAactivity again = main();
        // This file name is the default shared preferences file, so removing "isfirst" makes the
        // next back show the prompt again.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().remove("isfirst").commit();
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dislike).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void bottomPageShowsTheBatteryDetailsAndFollowsTheBattery() {
        MainAppAactivity activity = main();
        // Page 1 of the pager holds the battery details; idling lets the page build and fill in.
        activity.setSelectPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The framework's default power profile: 1000 mAh, 0.1 mA in every use, so 10000 h in all.
        assertEquals("5700 h", text(screen, R.id.txtstandby));
        // 57% of 10000 h gives 5700 h, and 57% of 1000 mAh gives the 570mAH line below.
        assertEquals("5700 h", text(screen, R.id.txtVideo));
        assertEquals("570mAH", text(screen, R.id.txtcrntbattery));
        assertEquals("Good", text(screen, R.id.txthealth));
        assertEquals("Charging", text(screen, R.id.txtstatus));
        assertEquals("AC", text(screen, R.id.txtplugged));
        assertEquals("31.5℃", text(screen, R.id.txttemperature));

        battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // 40% of 10000 h gives 4000 h, so the page keeps following broadcasts after it is built.
        assertEquals("4000 h", text(screen, R.id.txtstandby));
        assertEquals("Discharging", text(screen, R.id.txtstatus));
    }

    @Test
    public void bottomPageShowsSavedDetailsAndKeepsWorkingWhenTheScreenIsRebuilt() {
        // Saved details replace the power-profile figures: 57% of 300 is 171 h, 57% of 40 is 22.8
        // and is shown cut to 22 h, and 57% of 4000 is 2280mAH.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("battery_details",
                "{\"standbytime\":\"300\",\"talktime\":\"20\",\"internet\":\"40\",\"music\":\"60\",\"video\":\"10\",\"batterymAH\":\"4000\"}").commit();
        ActivityController<MainAppAactivity> controller = Robolectric.buildActivity(MainAppAactivity.class).setup();
        controller.get().setSelectPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        View screen = controller.get().getWindow().getDecorView();
        assertEquals("171 h", text(screen, R.id.txtstandby));
        assertEquals("22 h", text(screen, R.id.txtNetwork));
        assertEquals("2280mAH", text(screen, R.id.txtcrntbattery));

        // A rotation rebuilds the activity on its restored pages: focus and battery news still land.
        controller.recreate();
        controller.windowFocusChanged(true);
        battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // The status text on the rebuilt activity follows the new broadcast.
        assertEquals("Discharging", text(controller.get().getWindow().getDecorView(), R.id.txtstatus));
    }

    @Test
    public void detailsScreenShowsRealValuesAsTheFirstScreen() {
        // A new process: nothing read yet.
        ConstantData.btInfo_Data = new Battery_Info_Data();
        ConstantData.batterymAH = null;
        ConstantData.standbytime = null;
        View screen = Robolectric.buildActivity(BT_Details.class).setup().get().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        // 57% of the default power profile's 10000 h, read from the sticky broadcast posted in
        // setUp.
        assertEquals("5700 h", text(screen, R.id.txtphone));
        assertEquals("Charging", text(screen, R.id.txtstatus));
        assertEquals("Li-ion", text(screen, R.id.txttechonlogy));
    }
}
