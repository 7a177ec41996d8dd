package norralix.charger.faster.booster.batterysaver.widget;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import norralix.charger.faster.booster.batterysaver.BT_Details;
import norralix.charger.faster.booster.batterysaver.data.ConstantData;

/**
 * The widget's buttons: Wi-Fi and Bluetooth toggle, sound and brightness step as the main screen's
 * toggles do, GPS, airplane and data open their settings screens, the battery text opens
 * BT_Details. The widget is then redrawn from the new state.
 */
public class AirplaneModeReceiver extends BroadcastReceiver {

    /** The main screen's brightness steps, 10 %, 25 %, 50 %, 75 % and 100 % of 255. */
    private static final int[] BRIGHTNESS = {25, 63, 127, 191, 255};

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (MainWidget.ACTION_WIDGET_WIFI.equals(action)) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
        } else if (MainWidget.ACTION_WIDGET_BLUETOOTH.equals(action)) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                if (bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.disable();
                } else {
                    bluetoothAdapter.enable();
                }
            }
        } else if (MainWidget.ACTION_WIDGET_SOUND.equals(action)) {
            stepSound(context);
        } else if (MainWidget.ACTION_WIDGET_BRIGHTNESS.equals(action)) {
            // The step after the one whose range holds the current value; after the top, the first.
            ContentResolver resolver = context.getContentResolver();
            int current = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, BRIGHTNESS[0]);
            int next = BRIGHTNESS[0];
            for (int i = 0; i < BRIGHTNESS.length - 1; i++) {
                if (current <= BRIGHTNESS[i]) {
                    next = BRIGHTNESS[i + 1];
                    break;
                }
            }
            try {
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, next);
            } catch (SecurityException e) {
                ConstantData.refused(context);
            }
        } else if (MainWidget.ACTION_WIDGET_GPS.equals(action)) {
            open(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } else if (MainWidget.ACTION_WIDGET_AIRPLANE.equals(action)) {
            open(context, new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
        } else if (MainWidget.ACTION_WIDGET_DATA.equals(action)) {
            open(context, new Intent().setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.Settings$DataUsageSummaryActivity")));
        } else if (MainWidget.ACTION_WIDGET_BATTERYSTATUS.equals(action)) {
            open(context, new Intent(context, BT_Details.class));
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        new MainWidget().onUpdate(context, appWidgetManager,
                appWidgetManager.getAppWidgetIds(new ComponentName(context, MainWidget.class)));
    }

    /**
     * Large screens (size 3 and up) step the music and notification volume 7 or more to 0, 0 to 2,
     * 1-2 to 4 and 3-6 to 7; others step the ringer normal, silent, vibrate, which needs Do Not
     * Disturb access from API 24 on: without it the access screen opens instead.
     */
    private void stepSound(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (PreferenceManager.getDefaultSharedPreferences(context).getInt("devicesize_flag", 0) >= 3) {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volume = volume >= 7 ? 0 : volume <= 0 ? 2 : volume <= 2 ? 4 : 7;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volume, 0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted()) {
            open(context, new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
        } else {
            int ringerMode = audioManager.getRingerMode();
            audioManager.setRingerMode(ringerMode == AudioManager.RINGER_MODE_NORMAL ? AudioManager.RINGER_MODE_SILENT
                    : ringerMode == AudioManager.RINGER_MODE_SILENT ? AudioManager.RINGER_MODE_VIBRATE
                    : AudioManager.RINGER_MODE_NORMAL);
        }
    }

    private void open(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
