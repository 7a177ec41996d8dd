/*
 * Robolectric tests that put the phone in a known state, store a mode number in the default
 * preferences, build the main activity and click its mode switch twice. The first click applies
 * the mode, and the second must bring back the starting state. setUp sets Wi-Fi and Bluetooth on,
 * the ringer to normal, music volume to 5, the screen timeout to 60 s and brightness to 200. Tests
 * that deny write-settings access run with WriteGrant, so refused writes throw the way Android
 * does. They then check the toast and which changes still happen.
 */
package norralix.charger.faster.booster.batterysaver;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's switch applies the chosen mode through ConstantData and switching it off
 * restores the settings saved when it went on.
 */
@RunWith(RobolectricTestRunner.class)
public class SavingModesTest {

    /** Android refuses a system settings write from an app without the grant to modify them. */
    @Implements(Settings.System.class)
    public static class WriteGrant extends ShadowSettings.ShadowSystem {
        /**
         * Settings.System.putInt funnels into putStringForUser, so this one check covers the
         * integer writes the app makes too.
         */
        @Implementation
        protected static boolean putStringForUser(ContentResolver resolver, String name, String value, int userHandle) {
            // Only tests that list this shadow in @Config reach this check; they deny access by
            // setting the write-settings app op to errored.
            if (!Settings.System.canWrite(RuntimeEnvironment.getApplication())) {
                throw new SecurityException("Not allowed to modify " + name);
            }
            // A granted write goes on to Robolectric's own store, so later Settings.System reads
            // see the value.
            return ShadowSettings.ShadowSystem.putStringForUser(resolver, name, value, userHandle);
        }
    }

    /**
     * These fields are filled fresh in setUp before every test.
     */
    private Application app;
    private ContentResolver resolver;
    private SharedPreferences preferences;
    private WifiManager wifiManager;
    private AudioManager audioManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Notification policy access is granted so that moving the ringer to silent is not
        // refused.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        // The sticky battery broadcast gives the activity a level to read as it starts: 80 of
        // scale 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The phone as the user left it.
        wifiManager.setWifiEnabled(true);
        // Robolectric's default adapter starts off, so it is enabled here to be able to see it
        // turned off and back on.
        BluetoothAdapter.getDefaultAdapter().enable();
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // These two values are what assertRestored expects after a mode is switched off.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
    }

    /**
     * The mode is written with commit, which is synchronous, before the activity is built, so the
     * activity sees it during setup; each call builds a new activity.
     */
    private SwitchCompat modeSwitch(int mode) {
        preferences.edit().putInt("mode", mode).commit();
        return Robolectric.buildActivity(MainAppAactivity.class).setup().get().findViewById(R.id.imgbtnmodeon);
    }

    /**
     * The -1 fallback keeps a missing setting from looking like a stored value.
     */
    private int setting(String name) {
        return Settings.System.getInt(resolver, name, -1);
    }

    /**
     * Brightness mode is expected to be automatic although setUp never writes it, so switching off
     * must set it.
     */
    private void assertRestored() {
        assertEquals(true, wifiManager.isWifiEnabled());
        assertEquals(true, BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());
        assertEquals(5, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(60000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(200, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void eachModeSetsWhatItNamesAndOffRestoresTheSavedSettings() {
        // Mode 3 reads this JSON: brightness 150 becomes the brightness, standbytime 4 is expected
        // to give 600000 ms and mute true gives a silent ringer.
        preferences.edit().putString("adMode_data",
                "{\"brightness\":150,\"standbytime\":4,\"mute\":true,\"vibrate\":false}").commit();
        // Modes 1 and 2 share brightness 25 and a 15000 ms timeout and differ only in the ringer;
        // mode 3 takes its values from adMode_data.
        int[][] expected = {
                // mode, brightness, timeout, ringer
                {1, 25, 15000, AudioManager.RINGER_MODE_NORMAL},
                {2, 25, 15000, AudioManager.RINGER_MODE_SILENT},
                {3, 150, 600000, AudioManager.RINGER_MODE_SILENT}};
        // Each pass starts from the setUp state because the previous pass ended with the off click
        // and assertRestored.
        for (int[] mode : expected) {
            SwitchCompat modeSwitch = modeSwitch(mode[0]);
            modeSwitch.performClick();
            // Only mode 3 leaves Wi-Fi and Bluetooth on; modes 1 and 2 turn both off.
            assertEquals(mode[0] == 3, wifiManager.isWifiEnabled());
            assertEquals(mode[0] == 3, BluetoothAdapter.getDefaultAdapter().isEnabled());
            assertEquals(mode[1], setting(Settings.System.SCREEN_BRIGHTNESS));
            // Every mode forces manual brightness mode.
            assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
            assertEquals(mode[2], setting(Settings.System.SCREEN_OFF_TIMEOUT));
            assertEquals(mode[3], audioManager.getRingerMode());

            // The second click on the same switch turns the mode off.
            modeSwitch.performClick();
            assertRestored();
        }
    }

    @Test
    @Config(shadows = WriteGrant.class)
    public void withoutWriteSettingsAccessTimeoutAndModeSayWhatIsRefusedAndDoTheRest() {
        // The errored app op is what makes canWrite false, so WriteGrant throws on each system
        // settings write.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        SwitchCompat modeSwitch = modeSwitch(1);
        // The timeout row belongs to the same activity the switch came from; its write is refused,
        // so the timeout keeps the 60000 from setUp.
        modeSwitch.getRootView().findViewById(R.id.llTimeout).performClick();
        assertEquals(60000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals("未获得相应权限，部分功能可能无法使用", ShadowToast.getTextOfLatestToast());

        // Switching on still turns Wi-Fi off, while the refused brightness write leaves 200 in
        // place.
        modeSwitch.performClick();
        assertEquals(false, wifiManager.isWifiEnabled());
        assertEquals(200, setting(Settings.System.SCREEN_BRIGHTNESS));
        // The toast log is cleared so that the next check sees only the toast raised by switching
        // off.
        ShadowToast.reset();
        modeSwitch.performClick();
        // Restoring Wi-Fi works without the grant, but the refused settings writes bring the toast
        // back.
        assertEquals(true, wifiManager.isWifiEnabled());
        assertEquals("未获得相应权限，部分功能可能无法使用", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The "large" qualifier takes mode 2 down a path that silences by volume: the ringer stays
     * normal and the music and notification streams go to 0.
     */
    @Test
    @Config(qualifiers = "large")
    public void largeScreensSilenceByVolume() {
        SwitchCompat modeSwitch = modeSwitch(2);
        modeSwitch.performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());
        assertEquals(0, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));

        modeSwitch.performClick();
        assertRestored();
        // setUp never sets the notification stream, so 7 is the level it had when the mode went
        // on.
        assertEquals(7, audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
    }
}
