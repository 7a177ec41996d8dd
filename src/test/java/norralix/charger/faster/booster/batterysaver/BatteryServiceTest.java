/*
 * Robolectric tests of BatteryService's status notification (id 100), its reaction to the charger
 * being plugged in, its binder interface and the BT_Setting rows that switch its behaviour. Each
 * test first posts a sticky ACTION_BATTERY_CHANGED broadcast through battery(). It then starts the
 * service either through ConstantData.connectToBatteryService or by opening MainAppAactivity, and
 * startedService() runs the recorded start intent. Later battery() calls reach the running
 * service's receiver once the main looper idles. setUp clears BatteryService's static plug_flag
 * and back_flag and records every ShadowMediaPlayer created, so started() can count the sounds
 * that played.
 */
package norralix.charger.faster.booster.batterysaver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.widget.ImageView;

import norralix.charger.faster.booster.batterysaver.data.ConstantData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {

    /**
     * Fields are rebuilt for each test because JUnit makes a new instance per test method.
     */
    private Application app;
    private SharedPreferences preferences;
    private NotificationManager notificationManager;
    /**
     * Filled by the create listener set in setUp, so it holds every player the code under test
     * makes, started or not.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // These static flags live on the class, not the instance, so a value left by an earlier
        // test would otherwise carry into the next one.
        BatteryService.plug_flag = false;
        BatteryService.back_flag = false;
        // The host's media player knows the length of R.raw.sound, as a device's decoder would.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.sound),
                new ShadowMediaPlayer.MediaInfo(250, 0));
        // Registering the listener before any service runs means no player creation is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * Scale is fixed at 100, so the level equals the percent: level 45 shows as "Battery status
     * 45%". Being sticky, the broadcast also reaches receivers registered later, which is how a
     * service created afterwards sees the current state.
     */
    private void battery(int level, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
        // Broadcasts are delivered on the main looper, so nothing reaches the receivers until it
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the service the app asked to start, as the system would. */
    private ServiceController<BatteryService> startedService() {
        // Pops the oldest recorded startService intent; it is null if nothing was started, and
        // then the next line throws.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BatteryService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1 stand for a first, ordinary start. The controller builds the
        // service from the app's own intent, so any extras the app put on it are kept.
        ServiceController<BatteryService> service = Robolectric.buildService(BatteryService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** How many players play: beep__sound makes one it drops, then R.raw.sound's. */
    private long started() {
        // Only a player in STARTED state counts; created or prepared players do not.
        return players.stream().filter(player -> player.getState() == ShadowMediaPlayer.State.STARTED).count();
    }

    private Notification notification() {
        // A null result means the service cancelled the notification or never posted it.
        return shadowOf(notificationManager).getNotification(100);
    }

    @Test
    public void notificationShowsPercentAndModeOnEveryChange() {
        // Mode 2 with modeflag true is what the notification text below renders as " Sleep Mode:
        // On", leading space included.
        preferences.edit().putInt("mode", 2).putBoolean("modeflag", true).commit();
        battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ConstantData.connectToBatteryService(app);
        startedService();
        assertEquals("Battery status 45%", shadowOf(notification()).getContentTitle());
        assertEquals(" Sleep Mode: On", shadowOf(notification()).getContentText());

        // A second broadcast changes the title without a new start, which shows the service keeps
        // its receiver and reposts the notification on every change.
        battery(44, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("Battery status 44%", shadowOf(notification()).getContentTitle());
    }

    @Test
    public void notificationFollowsTheMainSwitchAtOnce() {
        battery(60, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // No explicit connect call here: setting up MainAppAactivity is what starts the service.
        MainAppAactivity activity = Robolectric.buildActivity(MainAppAactivity.class).setup().get();
        ServiceController<BatteryService> service = startedService();
        assertEquals(" Super Power Saving Mode: Off", shadowOf(notification()).getContentText());

        ((SwitchCompat) activity.findViewById(R.id.imgbtnmodeon)).performClick();
        // The switch click leads the activity to start the service again. Feeding that intent in
        // as start id 2 makes onStartCommand rebuild the notification with the new mode state.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(" Super Power Saving Mode: On", shadowOf(notification()).getContentText());
    }

    @Test
    public void pluggingInAfterOffPowerOpensTheMainScreenOnceWithTheSound() {
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ConstantData.connectToBatteryService(app);
        startedService();
        // Discharging then charging is the plug-in transition. The second charging broadcast
        // checks that staying on the charger does not count as a new plug-in.
        battery(51, BatteryManager.BATTERY_STATUS_CHARGING);
        battery(52, BatteryManager.BATTERY_STATUS_CHARGING);

        assertEquals(MainAppAactivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Null here proves exactly one activity start across both charging broadcasts.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, started());
    }

    @Test
    public void withTheMainScreenOpenPluggingInOpensNothing() {
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        Robolectric.buildActivity(MainAppAactivity.class).setup();
        startedService();
        battery(51, BatteryManager.BATTERY_STATUS_CHARGING);
        battery(52, BatteryManager.BATTERY_STATUS_CHARGING);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, started());
    }

    @Test
    public void withStartAppOnChargingOffChargingOpensNothing() {
        // Written before the service starts, so the service sees it when the plug-in arrives.
        preferences.edit().putBoolean("Start_App_on_Charging", false).commit();
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ConstantData.connectToBatteryService(app);
        startedService();
        battery(51, BatteryManager.BATTERY_STATUS_CHARGING);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, started());
    }

    @Test
    public void notificationSettingOffRemovesTheNotification() {
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ConstantData.connectToBatteryService(app);
        startedService();
        // Written after the service is already running; the next broadcast must still honour it,
        // so the setting is read on each change rather than once at start.
        preferences.edit().putBoolean("Battery_Status_Notification", false).commit();
        battery(49, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertNull(notification());
    }

    @Test
    public void boundClientReadsThePercentAndStopsTheNotification() throws Exception {
        battery(77, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ConstantData.connectToBatteryService(app);
        BatteryService service = startedService().get();
        Intent intent = new Intent(app, BatteryService.class);
        // Robolectric does not bind real services, so this maps the intent to the binder of the
        // service already created. bindService then hands that binder to the connection.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        final IBattery[] battery = new IBattery[1];
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                battery[0] = IBattery.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The onServiceConnected callback is posted to the main looper and runs only when it
        // idles.
        shadowOf(Looper.getMainLooper()).idle();

        // 77 comes from the sticky broadcast sent before the service was created.
        assertEquals(77, battery[0].getPercent());
        battery[0].stopNotification();
        assertNull(notification());
    }

    @Test
    public void settingsRowsToggleTheirValueAndTick() {
        BT_Setting activity = Robolectric.buildActivity(BT_Setting.class).setup().get();
        // Each pair is a row's clickable container and its tick image; the keys array is indexed
        // in parallel.
        int[][] rows = {{R.id.llBattery_Status_Notification, R.id.imgBattery_Status_Notification},
                {R.id.llStart_App_on_Charging, R.id.imgStart_App_on_Charging}, {R.id.llCharging_sound, R.id.imgCharging_sound}};
        String[] keys = {"Battery_Status_Notification", "Start_App_on_Charging", "sound"};
        for (int i = 0; i < rows.length; i++) {
            ImageView tick = activity.findViewById(rows[i][1]);
            assertEquals(R.drawable.tick_on, shadowOf(tick.getDrawable()).getCreatedFromResId());
            activity.findViewById(rows[i][0]).performClick();
            // The default of true means a false result proves the click actually wrote false.
            assertEquals(false, preferences.getBoolean(keys[i], true));
            assertEquals(R.drawable.tick_off, shadowOf(tick.getDrawable()).getCreatedFromResId());
            activity.findViewById(rows[i][0]).performClick();
            // Here the default is false, so true proves the second click wrote true back.
            assertEquals(true, preferences.getBoolean(keys[i], false));
        }
    }
}
