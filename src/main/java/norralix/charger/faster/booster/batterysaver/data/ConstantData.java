package norralix.charger.faster.booster.batterysaver.data;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.widget.Toast;

import com.android.internal.os.PowerProfile;

import norralix.charger.faster.booster.batterysaver.BatteryService;

import java.util.Hashtable;

/**
 * State shared by the screens, and the actions of the three saving modes.
 */
public class ConstantData {

    public static int infocounter = 0;
    public static int devicesize_flag;
    public static int screenwidth, screenheight;

    /** The last battery broadcast, filled by the receivers of the main and details screens. */
    public static Battery_Info_Data btInfo_Data = new Battery_Info_Data();

    /**
     * BatteryManager's health, status and plugged codes as text, keyed by the code's decimal
     * string. MainTopFragment writes the same entries again; these let a details screen that opens
     * first show them too.
     */
    public static Hashtable<String, String> bat_health_hashTable = table("Unknown", "Unknown", "Good",
            "Over Heat", "Dead", "Over Voltage", "Unspecified Failure", "Cold");
    public static Hashtable<String, String> bat_status_hashTable = table("Unknown", "Unknown", "Charging",
            "Discharging", "Not Charging", "Full");
    public static Hashtable<String, String> bat_plugged_hashTable = table("Unknown", "AC", "USB", "Unknown",
            "Wireless");

    /** Battery capacity in mAh and the hours a full charge lasts, as decimal strings. */
    public static String standbytime, talktime, internet, music, video, batterymAH;

    /** Screen timeouts in ms by index, the order of the customized mode's standby time. */
    private static final int[] TIMEOUTS = {15000, 30000, 60000, 120000, 600000, 1800000};

    private static Hashtable<String, String> table(String... names) {
        Hashtable<String, String> table = new Hashtable<>();
        for (int i = 0; i < names.length; i++) {
            table.put("" + i, names[i]);
        }
        return table;
    }

    /**
     * Stores the extras of a battery broadcast in btInfo_Data.
     */
    public static void setBatteryInfo(Intent intent) {
        btInfo_Data.setHealth(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0));
        btInfo_Data.setLevel(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
        btInfo_Data.setPlugged(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
        btInfo_Data.setScale(intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0));
        btInfo_Data.setStatus(intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0));
        btInfo_Data.setTechnology(intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
        btInfo_Data.setTemperature(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
        btInfo_Data.setVoltage(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0));
    }

    /**
     * Reads the battery figures from the device's power profile, once: the capacity, and for each
     * use the hours that capacity lasts at the average current the profile gives for it.
     */
    public static void readPowerProfile(Context context) {
        if (batterymAH != null) {
            return;
        }
        PowerProfile profile = new PowerProfile(context);
        double capacity = profile.getBatteryCapacity();
        standbytime = hours(capacity, profile, PowerProfile.POWER_CPU_IDLE);
        talktime = hours(capacity, profile, PowerProfile.POWER_RADIO_ACTIVE);
        internet = hours(capacity, profile, PowerProfile.POWER_WIFI_ACTIVE);
        music = hours(capacity, profile, PowerProfile.POWER_AUDIO);
        video = hours(capacity, profile, PowerProfile.POWER_VIDEO);
        batterymAH = "" + (int) capacity;
    }

    private static String hours(double capacity, PowerProfile profile, String use) {
        return "" + (int) (capacity / profile.getAveragePower(use));
    }

    /**
     * For example 1500 with si gives "1.5 kB", and without si "1.5 KiB".
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    /**
     * Wi-Fi and Bluetooth off, brightness 25 of 255 in manual mode, screen timeout 15 s.
     */
    public static void super_Powersaving(Context context, int devicesize_flag) {
        ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.disable();
        }
        try {
            setBrightness(context, 25);
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, TIMEOUTS[0]);
        } catch (SecurityException e) {
            refused(context);
        }
    }

    /**
     * Super power saving, and the phone silent.
     */
    public static void sleep_mode(Context context, int devicesize_flag) {
        super_Powersaving(context, devicesize_flag);
        setSound(context, devicesize_flag, AudioManager.RINGER_MODE_SILENT, 0);
    }

    /**
     * Brightness 0-255 in manual mode and the timeout of standbyindex; mute silences the phone,
     * else vibrate sets the ringer to vibrate.
     */
    public static void customize_mode(Context context, boolean mute, boolean vibrate, int brightness,
                                      int standbyindex, int devicesize_flag) {
        try {
            setBrightness(context, brightness);
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, TIMEOUTS[standbyindex]);
        } catch (SecurityException e) {
            refused(context);
        }
        if (mute) {
            setSound(context, devicesize_flag, AudioManager.RINGER_MODE_SILENT, 0);
        } else if (vibrate) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        }
    }

    /**
     * Sound back to normal and brightness back to automatic.
     */
    public static void off(Context context, int devicesize_flag) {
        setSound(context, devicesize_flag, AudioManager.RINGER_MODE_NORMAL, 7);
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } catch (SecurityException e) {
            refused(context);
        }
    }

    /**
     * The sound rule of MainTopFragment's toggle: below size 3 the ringer mode, from size 3 on the
     * music and notification volume.
     */
    private static void setSound(Context context, int devicesize_flag, int ringerMode, int volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (devicesize_flag >= 3) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volume, 0);
        } else {
            try {
                audioManager.setRingerMode(ringerMode);
            } catch (SecurityException e) {
                refused(context);
            }
        }
    }

    /**
     * Android refuses system settings writes without the grant to modify them, and a change into or
     * out of silence without Do Not Disturb access: the rest of the action applies, and this says so.
     */
    public static void refused(Context context) {
        Toast.makeText(context, "未获得相应权限，部分功能可能无法使用", Toast.LENGTH_SHORT).show();
    }

    private static void setBrightness(Context context, int brightness) {
        ContentResolver resolver = context.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    /**
     * Starts BatteryService when it is not running; a running one gets onStart, which redraws its
     * notification with the mode and its state as they are now.
     */
    public static void connectToBatteryService(Context context) {
        context.startService(new Intent(context, BatteryService.class));
    }
}
