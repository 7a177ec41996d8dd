/*
 * Runs the main battery screen: it shows the charge percentage in a ring progress view, a row of
 * toggles for Wi‑Fi, Bluetooth, GPS, flight mode, mobile data, sound, screen timeout and
 * brightness, and a switch that applies a saved power mode. onCreateView inflates the layout,
 * initView binds the views, and initData reads preferences, fills the static battery lookup tables
 * and wires the mode switch. Each onResume registers fresh receivers whose callbacks call
 * baterrylevel and layout_view_display, which redraw the ring and icons from live system state.
 * Turning the switch on snapshots current settings with saveState before a mode is applied;
 * turning it off restores them with loadState. State is shared through the default
 * SharedPreferences and the static fields of ConstantData, including btInfo_Data, which the
 * battery receiver keeps current.
 */
package norralix.charger.faster.booster.batterysaver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qq.e.ads.interstitial.InterstitialAD;

import norralix.charger.faster.booster.batterysaver.data.Advance_Mode_data;
import norralix.charger.faster.booster.batterysaver.data.ConstantData;
import norralix.charger.faster.booster.batterysaver.view.ColorfulRingProgressView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Serves as the click listener for more_btn, the mode-setting button and the percentage text
 * through the onClick near the end. The option rows use their own anonymous listeners, which
 * layout_for_options sets.
 */
public class MainTopFragment extends Fragment implements View.OnClickListener{
    private BluetoothAdapter mBluetoothAdapter;
    private ImageView imgbtnwifi, imgbtnbluetooth, imgbtngps, imgbtnFlightmode, imgbtnData, imgbtnSound, imgbtnTimeout, imgbtnbrightness;
    private SwitchCompat imgbtnmodeon;
    private ImageButton imgbtnmodesetting;
    private LinearLayout llwifi, llbluetooth, llgps, llFlightmode, llData, llSound, llTimeout, llbrightness, ll_optionview,llmain;
    private TextView txtwifi, txtbluetoothoption, txtgpsoption, txtFlightmodeoption, txtData, txtSound, txtTimeout, txtmode, txtbrightnessoption;
    private WifiManager wifiManager;
    private BatteryWIFIReceiver wifireceiver;
    private BatteryBluetoothReceiver bluetoothreceiver;
    private BatteryFlightModeReceiver flightmodereceiver;
    private BatteryGPSModeReceiver gpsmodereceiver;
    /**
     * Launch counter read from preferences, incremented and written back once per initData call;
     * the initial 1 is always overwritten there.
     */
    private int ad_counter = 1;
    /**
     * brighness carries the brightness from the saved custom mode to ConstantData.customize_mode.
     * height and width hold the default display size in pixels.
     */
    private int brighness = 63, height, width;
    private ImageView mMoreBtn;
    private Animation slide_in_left;
    private TextView txtbrightness;
    private AlphaAnimation mAlphaAnim;
    private Advance_Mode_data adMode_data;
    private FrameLayout mAadviewLayout;
    private Intent intentBatteryUsage;
    private AudioManager audio_mngr;
    private LocationManager locationManager;
    /**
     * Screen size class from getDeviceSize: 1 small, 2 normal or undefined, 3 large, 4
     * extra-large. A value of 3 or more makes the sound toggle work on media volume instead of
     * ringer mode.
     */
    private int devicesize_flag;
    private TextView mProgressText = null;
    Engine engine;
    private boolean mIsShowBanner = false, isVibrate, isMute;
    private SharedPreferences preferences;
    /**
     * modeprefdata selects the power mode, 1, 2 or 3, from the "mode" preference. brighnessvalue
     * is the brightness step, 0 to 4, that the brightness row advances on each tap.
     * curBrightnessValue holds system brightness on the 0-255 scale. standbyindex comes from the
     * saved custom mode.
     */
    private int modeprefdata, brighnessvalue = 0, curBrightnessValue = 25, standbyindex = 0;
    private SharedPreferences.Editor editor;
    private boolean gps_enabled = false, mobiledata = false;
    private ColorfulRingProgressView mColorProgressView = null;
    private WindowManager.LayoutParams lp;
    private ImageButton mSetBtn = null;
    private Window window;
    private CardView txtoptimize;
    private int sound_mode;
    /**
     * Static, so one instance is shared across fragment instances; initData and onResume both
     * overwrite it.
     */
    public static ConnectivityManager connMgr;
    private boolean modebooleanflag, flightmode_enable;
    private BroadcastReceiver batteryInfoReceiver;
    /**
     * setTimeout usually holds a screen-off timeout in milliseconds, but inside the timeout click
     * handler it holds the next step index, 0-5, for setTimeout_screen_off. The other ints mirror
     * the latest ACTION_BATTERY_CHANGED extras.
     */
    private int setTimeout = 0, level, health, status, scale, plugged, voltage, temperature;
    private String technology;
    /**
     * Charge as a whole percent, level * 100 / scale with integer division; for example, level 45
     * on scale 50 gives 90.
     */
    private int currentPercent = 0;
    private boolean present;
    private String stradMode_data;
    private int icon_small;
    private boolean flagmodeon;
    /**
     * Byte budget for bitmapCache, one tenth of the app's memory class in bytes.
     */
    private int cacheSize;
    private LruCache<String, Bitmap> bitmapCache;
    // 内存管理
    private int memClass;
    public NotificationManager notificationMgr;

    /**
     * Root view from onCreateView. Every findViewById in this class searches it, so nothing may
     * look up views before inflation.
     */
    private View mContentView = null;

    /*
    *------------------------------------------------------------------------------------------
    *    --------------------------------- fragment的onDestory()---------------------------
    *-------------------------------------------------------------------------------------------
     */


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reverses the two flags initData set when the view was created: startflag goes back to
        // true and connecting_plug to false. Each commit writes synchronously.
        editor.putBoolean("startflag", true);
        editor.commit();
        editor.putBoolean("connecting_plug", false);
        editor.commit();


        // Each receiver is unregistered in its own try block, so a failure on one still lets the
        // rest be unregistered. unregisterReceiver throws IllegalArgumentException for a receiver
        // that is not registered, which happens when onResume never ran.
        try {
            if (batteryInfoReceiver != null) {
                getActivity().unregisterReceiver(batteryInfoReceiver);
            }
        } catch (Exception e) {
        }

        try {
            if (wifireceiver != null) {
                getActivity().unregisterReceiver(wifireceiver);
            }
        } catch (Exception e) {
        }

        try {
            if (bluetoothreceiver != null) {
                getActivity().unregisterReceiver(bluetoothreceiver);
            }
        } catch (Exception e) {
        }

        try {
            if (flightmodereceiver != null) {
                getActivity().unregisterReceiver(flightmodereceiver);
            }
        } catch (Exception e) {
        }

        try {
            if (gpsmodereceiver != null) {
                getActivity().unregisterReceiver(gpsmodereceiver);
            }
        } catch (Exception e) {
        }

        // Only asks the VM to collect garbage; the runtime may ignore the request.
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();

        // Clears drawable callbacks and empties the view tree under llBatterymain. The catch also
        // covers a null mContentView, or a missing id that passes null into unbindDrawables.
        try {
            unbindDrawables(mContentView.findViewById(R.id.llBatterymain));
        } catch (Exception e) {

        }
    }


    /**
     * Depth-first walk. It clears each background drawable's callback so the drawable no longer
     * points at its view, recurses into every child, and only then removes the children of each
     * ViewGroup. The loop must finish before removeAllViews, because removing first would drop
     * getChildCount to zero and skip the children.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }


    /*
    *------------------------------------------------------------------------------------------
    *   初始化Fragment
    *-------------------------------------------------------------------------------------------
     */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(R.layout.fragment_top_layout, container, false);
        // initView runs before initData so that the text and icon fields used by
        // layout_view_display are bound. The mode switch listener that initData attaches calls
        // layout_view_display.
        initView();
        initData();
        return mContentView;
    }

    private void initData() {
        // Sets up the preferences and the editor that all later writes in this class go through.
        // connecting_plug is set true here and cleared in onDestroy.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        editor.putBoolean("connecting_plug", true);
        editor.commit();
        llmain = (LinearLayout) mContentView.findViewById(R.id.llmain);
        // The main layout slides in once when the view is created.
        slide_in_left = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
        llmain.startAnimation(slide_in_left);

        //设置缓存大小
        // 内存管理
        memClass = ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Use 1/10th of the available memory for bitmapCache.
        cacheSize = 1024 * 1024 * memClass / 10;
        // sizeOf counts each bitmap in bytes, rows times bytes per row, so entries weigh against
        // cacheSize in the same unit. With a 64 MB memory class the budget is 1024*1024*64/10 =
        // 6,710,886 bytes.
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getHeight() * value.getRowBytes();
            }
        };

        // Fades from full opacity to 10% over 800 ms and back, repeating forever. It is used on
        // the more button; onResume starts it and onPause clears it.
        mAlphaAnim = new AlphaAnimation(1, 0.1F);
        mAlphaAnim.setDuration(800);

        mAlphaAnim.setRepeatMode(Animation.REVERSE);
        mAlphaAnim.setRepeatCount(Animation.INFINITE);

        //获取屏幕分辨率
        WindowManager wm = getActivity().getWindowManager();
        // Default display size in pixels, copied into ConstantData. layout_for_options reads it
        // there and hides the option labels on screens 480 px wide or narrower.
        width = wm.getDefaultDisplay().getWidth();// 得到屏幕的宽度
        height = wm.getDefaultDisplay().getHeight();// 得到屏幕的高度

        ConstantData.screenwidth = width;
        ConstantData.screenheight = height;
        Log.e("width", "" + width);
        Log.e("height", "" + height);

        //屏幕尺寸
        Log.e("Build.VERSION.SDK_INT", "" + Build.VERSION.SDK_INT);
        // The size class goes into ConstantData and preferences as well as the field. Layout
        // sizing reads ConstantData.devicesize_flag, while the switch and sound handlers read the
        // field.
        devicesize_flag = getDeviceSize(getActivity());
        ConstantData.devicesize_flag = devicesize_flag;
        editor.putInt("devicesize_flag", devicesize_flag);
        editor.commit();

        // ad_counter is read, incremented, committed and read back; a stored 4 becomes 5 and reads
        // back as 5. A missing key starts from 0, so the first launch stores 1.
        ad_counter = preferences.getInt("ad_counter", 0);
        // Re-reads the value stored just above from getDeviceSize, so it is unchanged.
        devicesize_flag = preferences.getInt("devicesize_flag", 0);
        ad_counter++;
        editor.putInt("ad_counter", ad_counter);
        editor.commit();
        ad_counter = preferences.getInt("ad_counter", 0);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        audio_mngr = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);

        txtmode = (TextView) mContentView.findViewById(R.id.txtmode);
        // Tapping the optimize card opens BT_Optimize_screen.
        txtoptimize = (CardView) mContentView.findViewById(R.id.txtoptimize);
        // 4 is extra-large, the only value above 3 from getDeviceSize.
        if (ConstantData.devicesize_flag > 3) {
            txtmode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_30));
        }
        txtoptimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),BT_Optimize_screen.class));
            }
        });
        notificationMgr = (NotificationManager) getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE);
        ll_optionview = (LinearLayout) mContentView.findViewById(R.id.ll_optionview);



        // startflag is false while this screen exists; onDestroy sets it back to true.
        editor.putBoolean("startflag", false);
        editor.commit();
        // Mode 1 is the default when nothing is stored. A value other than 1, 2 or 3 leaves
        // txtmode with its layout text, and turning the switch on then applies no mode.
        modeprefdata = preferences.getInt("mode", 1);
        modebooleanflag = preferences.getBoolean("modeflag", false);
        if (modeprefdata == 1) {
            txtmode.setText(R.string.Super_Power_Saving_Mode);
        }
        if (modeprefdata == 2) {
            txtmode.setText(R.string.Sleep_Mode);
        }
        if (modeprefdata == 3) {
            txtmode.setText(R.string.Advanced_Customized_Mode);
        }
        imgbtnmodeon = (SwitchCompat) mContentView.findViewById(R.id.imgbtnmodeon);
        imgbtnmodesetting = (ImageButton) mContentView.findViewById(R.id.imgbtnmodesetting);
        imgbtnmodesetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BT_Setting.class));
            }
        });


        // The saved state is applied before the listener is attached, so restoring it does not
        // fire onCheckedChanged or apply a mode on startup.
        imgbtnmodeon.setChecked(modebooleanflag);
        // On: snapshot current settings, store modeflag true, apply the mode chosen by
        // modeprefdata. Off: restore the snapshot with loadState, store modeflag false, then call
        // ConstantData.off. Both paths end by refreshing the icons and calling
        // ConstantData.connectToBatteryService.
        imgbtnmodeon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // saveState must run before the mode changes any setting. Otherwise the
                    // snapshot would capture the mode's own values, and switching off could not
                    // bring back the user's settings.
                    saveState();
                    editor.putBoolean("modeflag", true);
                    editor.commit();
                    flagmodeon = true;
                    if (modeprefdata == 1) {

                        ConstantData.super_Powersaving(getActivity(), devicesize_flag);

                    }
                    if (modeprefdata == 2) {

                        ConstantData.sleep_mode(getActivity(), devicesize_flag);

                    }
                    if (modeprefdata == 3) {

                        // Mode 3 reads its custom settings as JSON under adMode_data. When the
                        // stored string is empty, nothing is applied, although modeflag has
                        // already been stored as true.
                        stradMode_data = preferences.getString("adMode_data", "");
                        Gson gson = new Gson();
                        adMode_data = new Advance_Mode_data();
                        if (!stradMode_data.equalsIgnoreCase("")) {

                            // Gson maps the JSON onto Advance_Mode_data. The brightness, standby
                            // index, mute and vibrate values go to ConstantData.customize_mode
                            // together with the size class.
                            adMode_data = gson.fromJson(stradMode_data, Advance_Mode_data.class);
                            brighness = adMode_data.getBrightness();
                            standbyindex = adMode_data.getStandbytime();
                            isMute = adMode_data.isMute();
                            isVibrate = adMode_data.isVibrate();
                            Log.e("standbyindex", "" + standbyindex);
                            Log.e("brighness", "" + brighness);

                            ConstantData.customize_mode(getActivity(), isMute, isVibrate, brighness, standbyindex, devicesize_flag);
                        }
                    }
                } else {

                    loadState();
                    flagmodeon = false;
                    editor.putBoolean("modeflag", false);
                    editor.commit();
                    ConstantData.off(getActivity(), devicesize_flag);


                }

                // Redraws every toggle from the system, because the mode or the restore may have
                // changed radios, sound, timeout or brightness.
                layout_view_display();

                ConstantData.connectToBatteryService(getActivity());
            }
        });
        // Lookup tables for ACTION_BATTERY_CHANGED extras, keyed by the integer as a string.
        // Health codes 1-7 and status codes 1-5 follow BatteryManager's BATTERY_HEALTH_* and
        // BATTERY_STATUS_* constants, so status "2" maps to Charging and health "3" to Over Heat.
        // Repeated calls overwrite the same keys.
        ConstantData.bat_health_hashTable.put("0", "Unknown");
        ConstantData.bat_health_hashTable.put("1", "Unknown");
        ConstantData.bat_health_hashTable.put("2", "Good");
        ConstantData.bat_health_hashTable.put("3", "Over Heat");
        ConstantData.bat_health_hashTable.put("4", "Dead");
        ConstantData.bat_health_hashTable.put("5", "Over Voltage");
        ConstantData.bat_health_hashTable.put("6", "Unspecified Failure");
        ConstantData.bat_health_hashTable.put("7", "Cold");

        ConstantData.bat_status_hashTable.put("0", "Unknown");
        ConstantData.bat_status_hashTable.put("1", "Unknown");
        ConstantData.bat_status_hashTable.put("2", "Charging");
        ConstantData.bat_status_hashTable.put("3", "Discharging");
        ConstantData.bat_status_hashTable.put("4", "Not Charging");
        ConstantData.bat_status_hashTable.put("5", "Full");

        // EXTRA_PLUGGED uses BATTERY_PLUGGED_AC 1, USB 2 and WIRELESS 4. Value 0, meaning running
        // on battery, is shown here as Unknown, and so is 3.
        ConstantData.bat_plugged_hashTable.put("0", "Unknown");
        ConstantData.bat_plugged_hashTable.put("1", "AC");
        ConstantData.bat_plugged_hashTable.put("2", "USB");
        ConstantData.bat_plugged_hashTable.put("3", "Unknown");
        ConstantData.bat_plugged_hashTable.put("4", "Wireless");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the blinking while the screen is hidden; onResume starts it again.
        mMoreBtn.clearAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the blinking that onPause cleared.
        mMoreBtn.startAnimation(mAlphaAnim);

        ll_optionview = (LinearLayout) mContentView.findViewById(R.id.ll_optionview);

        // Preferences, the editor and the system services are fetched again on every resume.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Shows the last stored charge at once, before the first battery broadcast arrives. A zero
        // level or scale means no reading has been stored yet.
        if (ConstantData.btInfo_Data.getLevel() != 0 && ConstantData.btInfo_Data.getScale() != 0) {
            baterrylevel(ConstantData.btInfo_Data.getLevel(), ConstantData.btInfo_Data.getScale());
        }
        // Battery usage screen opened by tapping the percentage. If resolveActivity returns null,
        // no activity handles the intent, so the user is warned now; the click handler also
        // catches ActivityNotFoundException.
        intentBatteryUsage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        if (getActivity().getPackageManager().resolveActivity(intentBatteryUsage, 0) == null) {
            Toast.makeText(getActivity(), "Not Support!", Toast.LENGTH_LONG).show();
        }
        // Mode and switch state are reread on each resume so the label and switch follow the
        // stored values.
        modeprefdata = preferences.getInt("mode", 1);
        modebooleanflag = preferences.getBoolean("modeflag", false);
        if (modeprefdata == 1) {
            txtmode.setText(R.string.Super_Power_Saving_Mode);
        }
        if (modeprefdata == 2) {
            txtmode.setText(R.string.Sleep_Mode);
        }
        if (modeprefdata == 3) {
            txtmode.setText(R.string.Advanced_Customized_Mode);
        }
        imgbtnmodeon = (SwitchCompat) mContentView.findViewById(R.id.imgbtnmodeon);
        imgbtnmodesetting = (ImageButton) mContentView.findViewById(R.id.imgbtnmodesetting);

        imgbtnmodesetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BT_Setting.class));
            }
        });
        imgbtnmodeon.setChecked(modebooleanflag);
        // Replaces the listener from initData with the same handling, except that switching off
        // calls ConstantData.off before loadState rather than after.
        imgbtnmodeon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    saveState();
                    editor.putBoolean("modeflag", true);
                    editor.commit();

                    flagmodeon = true;
                    if (modeprefdata == 1) {


                        ConstantData.super_Powersaving(getActivity(), devicesize_flag);
                    }
                    if (modeprefdata == 2) {

                        ConstantData.sleep_mode(getActivity(), devicesize_flag);

                    }
                    if (modeprefdata == 3) {

                        stradMode_data = preferences.getString("adMode_data", "");
                        Gson gson = new Gson();
                        adMode_data = new Advance_Mode_data();
                        if (!stradMode_data.equalsIgnoreCase("")) {

                            adMode_data = gson.fromJson(stradMode_data, Advance_Mode_data.class);
                            brighness = adMode_data.getBrightness();
                            standbyindex = adMode_data.getStandbytime();
                            isMute = adMode_data.isMute();
                            isVibrate = adMode_data.isVibrate();
                            Log.e("standbyindex", "" + standbyindex);
                            Log.e("brighness", "" + brighness);

                            ConstantData.customize_mode(getActivity(), isMute, isVibrate, brighness, standbyindex, devicesize_flag);

                        }
                    }
                } else {
                    flagmodeon = false;
                    editor.putBoolean("modeflag", false);
                    editor.commit();

                    ConstantData.off(getActivity(), devicesize_flag);
                    loadState();
                }


                layout_view_display();


                ConstantData.connectToBatteryService(getActivity());



            }
        });


        // Any earlier battery receiver is unregistered before a new one replaces the field, so
        // repeated resumes leave only one registered. On the first resume the field is null and
        // the call is skipped.
        try {
            if (batteryInfoReceiver != null) {
                getActivity().unregisterReceiver(batteryInfoReceiver);
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        // Copies each battery extra into the fields and into ConstantData.btInfo_Data, then
        // redraws the ring and every toggle. Other screens can read the same static data.
        batteryInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                icon_small = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
                plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                present = intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
                technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                // Integer division truncates: level 37 on scale 40 gives 3700 / 40 = 92.
                currentPercent = level * 100 / scale;
                ConstantData.btInfo_Data.setHealth(health);
                ConstantData.btInfo_Data.setLevel(level);
                ConstantData.btInfo_Data.setPlugged(plugged);
                ConstantData.btInfo_Data.setScale(scale);
                ConstantData.btInfo_Data.setStatus(status);
                ConstantData.btInfo_Data.setTechnology(technology);
                ConstantData.btInfo_Data.setTemperature(temperature);
                ConstantData.btInfo_Data.setVoltage(voltage);
                baterrylevel(ConstantData.btInfo_Data.getLevel(), ConstantData.btInfo_Data.getScale());
                layout_view_display();
            }

        };

        ConstantData.connectToBatteryService(getActivity());

        try {
            if (wifireceiver != null) {
                getActivity().unregisterReceiver(wifireceiver);
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        try {
            if (bluetoothreceiver != null) {
                getActivity().unregisterReceiver(bluetoothreceiver);
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        try {
            if (flightmodereceiver != null) {
                getActivity().unregisterReceiver(flightmodereceiver);
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        try {
            if (gpsmodereceiver != null) {
                getActivity().unregisterReceiver(gpsmodereceiver);
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once and onReceive runs soon after.
        getActivity().registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        wifireceiver = new BatteryWIFIReceiver();
        // The literal is the action string of WifiManager.WIFI_STATE_CHANGED_ACTION.
        getActivity().registerReceiver(wifireceiver, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));

        bluetoothreceiver = new BatteryBluetoothReceiver();
        // The literal is the action string of BluetoothAdapter.ACTION_STATE_CHANGED.
        getActivity().registerReceiver(bluetoothreceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));

        flightmodereceiver = new BatteryFlightModeReceiver();
        getActivity().registerReceiver(flightmodereceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));

        gpsmodereceiver = new BatteryGPSModeReceiver();
        // Fires when location providers are switched, including from system settings, so the GPS
        // icon can follow.
        getActivity().registerReceiver(gpsmodereceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    /**
     * Ignores the intent contents and simply redraws the ring and all toggles, so the GPS icon
     * matches the current provider state.
     */
    public class BatteryGPSModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("GPSMode", "GPSMode state changed");

            baterrylevel(ConstantData.btInfo_Data.getLevel(), ConstantData.btInfo_Data.getScale());
            layout_view_display();


        }
    }

    /**
     * Public entry point for refreshing the toggles; it delegates to layout_for_options.
     */
    public void layout_view_display() {
        layout_for_options();
    }

    /**
     * Reads each setting from the system, sets its icon, and then attaches click listeners to the
     * option rows. The receivers call this method, so those listeners are replaced on every
     * refresh.
     */
    @SuppressLint({"NewApi", "WrongConstant"})
    private void layout_for_options() {
        // Extra-large screens get larger labels. Otherwise, screens 480 px wide or narrower hide
        // the labels. Other screens keep the layout sizes. Nothing here makes hidden labels
        // visible again.
        if (ConstantData.devicesize_flag > 3) {
            txtwifi.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_20));
            txtbluetoothoption.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_20));
            txtbrightnessoption.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_20));
            txtgpsoption.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_20));
            txtFlightmodeoption.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_20));
            txtData.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_20));
            txtSound.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_20));
            txtTimeout.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_20));
        } else if (ConstantData.screenwidth <= 480) {
            txtwifi.setVisibility(View.GONE);
            txtbluetoothoption.setVisibility(View.GONE);
            txtgpsoption.setVisibility(View.GONE);
            txtFlightmodeoption.setVisibility(View.GONE);
            txtbrightnessoption.setVisibility(View.GONE);
            txtData.setVisibility(View.GONE);
            txtSound.setVisibility(View.GONE);
            txtTimeout.setVisibility(View.GONE);
        }

        // SCREEN_OFF_TIMEOUT is in milliseconds. A value outside the six known steps, or a missing
        // setting read as 0, shows the 15 s icon.
        setTimeout = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
        Log.e("getTimeout", "" + setTimeout);
        if (setTimeout == 15000) {
            imgbtnTimeout.setImageResource(R.drawable.timeout_15s36);
        } else if (setTimeout == 30000) {
            imgbtnTimeout.setImageResource(R.drawable.timeout_30s_36);
        } else if (setTimeout == 60000) {
            imgbtnTimeout.setImageResource(R.drawable.timeout_1m_36);
        } else if (setTimeout == 120000) {
            imgbtnTimeout.setImageResource(R.drawable.timeout_2m_36);
        } else if (setTimeout == 600000) {
            imgbtnTimeout.setImageResource(R.drawable.timeout_10m_36);
        } else if (setTimeout == 1800000) {
            imgbtnTimeout.setImageResource(R.drawable.timeout_30m_36);
        } else {
            imgbtnTimeout.setImageResource(R.drawable.timeout_15s36);
        }

        // Large and extra-large screens show media volume: 0 or less is silent, 1-2 low, 3-6
        // medium, and 7 or more high. These bands match the 0, 2, 4 and 7 levels the sound handler
        // sets. Other screens show the ringer mode.
        if (devicesize_flag >= 3) {
            //大屏设备按媒体音量显示
            sound_mode = audio_mngr.getStreamVolume(AudioManager.STREAM_MUSIC);

            if (sound_mode <= 0) {
                imgbtnSound.setImageResource(R.drawable.silent_32);
            } else {

                if (sound_mode <= 2) {
                    imgbtnSound.setImageResource(R.drawable.sound_1_32);
                } else if (sound_mode >= 7) {
                    imgbtnSound.setImageResource(R.drawable.sound_3_32);
                } else {
                    imgbtnSound.setImageResource(R.drawable.sound_2_32);
                }
            }
        } else {
            //其他设备按铃声模式显示
            sound_mode = audio_mngr.getRingerMode();

            if (sound_mode == AudioManager.RINGER_MODE_SILENT) {
                imgbtnSound.setImageResource(R.drawable.silent_32);
            } else if (sound_mode == AudioManager.RINGER_MODE_VIBRATE) {
                imgbtnSound.setImageResource(R.drawable.vibrate_32);
            } else if (sound_mode == AudioManager.RINGER_MODE_NORMAL) {
                imgbtnSound.setImageResource(R.drawable.sound_3_32);
            }
        }


        // The window attributes are kept in lp so the brightness handler can change
        // screenBrightness and write them back.
        window = getActivity().getWindow();
        lp = window.getAttributes();
        try {
            // System brightness is on a 0-255 scale. If the setting is missing, the fallback 25
            // selects the lowest step.
            curBrightnessValue = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            Log.e("curBrightnessValue", "" + curBrightnessValue);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            Log.e("Exception", e.toString());
            curBrightnessValue = 25;
            Toast.makeText(getActivity(), getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show();
        }
        // Maps brightness to an icon and to brighnessvalue, the step the next tap advances from.
        // For example, 100 falls in 64-127, so it shows step 3 and stores 3, and the next tap goes
        // to step 4 (0.75). The 192-255 band stores 0, so the next tap wraps to step 1. A
        // brightness of 0 leaves the icon and step unchanged.
        if (curBrightnessValue != 0) {

            if (curBrightnessValue <= 25) {
                brighnessvalue = 1;
                imgbtnbrightness.setImageResource(R.drawable.brightness_1_36);
            } else if (curBrightnessValue <= 63) {
                brighnessvalue = 2;
                imgbtnbrightness.setImageResource(R.drawable.brightness_2_36);
            } else if (curBrightnessValue <= 127) {
                brighnessvalue = 3;
                imgbtnbrightness.setImageResource(R.drawable.brightness_3_36);
            } else if (curBrightnessValue <= 191) {
                brighnessvalue = 4;
                imgbtnbrightness.setImageResource(R.drawable.brightness_4_36);
            } else if (curBrightnessValue <= 255) {
                brighnessvalue = 0;
                imgbtnbrightness.setImageResource(R.drawable.brightness_5_36);
            }

        }
///////////////////////////////////Bluetooth ///////////////////////////////////////////
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth. In that case a toast appears
        // on each refresh.
        if (mBluetoothAdapter == null) {
            Toast.makeText(getActivity(), R.string.Device_does_not_support_Bluetooth, Toast.LENGTH_SHORT).show();
        } else {
            // The transitional states TURNING_ON and TURNING_OFF leave the icon as it was.
            if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                imgbtnbluetooth.setImageResource(R.drawable.bluetooh_36);
            } else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                imgbtnbluetooth.setImageResource(R.drawable.bluetooh36);
            }
        }
////////////////////////////////////// WIFI ////////////////////////////////////////
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // WifiManager comes from the application context; the Wi‑Fi click handler and saveState
        // use it later.
        if (wifiManager.isWifiEnabled()) {
            imgbtnwifi.setImageResource(R.drawable.wifi_36);
        } else {
            imgbtnwifi.setImageResource(R.drawable.wifi36);
        }
////////////////////////////////////GPS///////////////////////////////
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // getting GPS status
        gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.e("gps_enabled", "" + gps_enabled);
        // GPS only shows state here; the row opens location settings rather than switching GPS.
        if (gps_enabled) {
            imgbtngps.setImageResource(R.drawable.gps_36);
        } else {
            imgbtngps.setImageResource(R.drawable.gps36);
        }


        try {
            // Airplane mode moved from Settings.System to Settings.Global in API 17, hence the
            // version check. The flight mode click handler repeats the same test.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // For devices running Android 4.1 (API 16) and below
                flightmode_enable = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
            } else {
                // For devices running Android 4.2 (API 17) and above
                flightmode_enable = Settings.Global.getInt(getActivity().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
            }

            if (flightmode_enable) {
                imgbtnFlightmode.setImageResource(R.drawable.flight_36);
            } else {
                imgbtnFlightmode.setImageResource(R.drawable.flight36);
            }
            Log.e("flightmode_enable", "" + flightmode_enable);
        } catch (Exception e) {
            Toast.makeText(getActivity(), getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show();
        }
        // Mobile data state is read by reflection in isMobileDataEnabled, which returns false when
        // the call fails.
        mobiledata = isMobileDataEnabled();
        if (mobiledata) {
            imgbtnData.setImageResource(R.drawable.data_36);
        } else {
            imgbtnData.setImageResource(R.drawable.data36);
        }

        // Each tap reads the current state, asks turnOnDataConnection for the opposite, and sets
        // the icon to that target state. The boolean it returns is ignored. On API 23 and up the
        // call opens a settings screen instead of changing the state.
        llData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobiledata = isMobileDataEnabled();
                if (mobiledata) {
                    turnOnDataConnection(false, getActivity());
                    imgbtnData.setImageResource(R.drawable.data36);
                } else {
                    turnOnDataConnection(true, getActivity());
                    imgbtnData.setImageResource(R.drawable.data_36);
                }

            }
        });

        // Advances the timeout one step through 15 s, 30 s, 1 min, 2 min, 10 min, 30 min and back
        // to 15 s. setTimeout is reused to hold the next step index: a current 60000 becomes index
        // 3, which setTimeout_screen_off turns into 120000. An unknown current value restarts at
        // 15 s.
        llTimeout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTimeout = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
                Log.e("setTimeout", "" + setTimeout);
                if (setTimeout == 15000) {
                    setTimeout = 1;
                    imgbtnTimeout.setImageResource(R.drawable.timeout_30s_36);
                } else if (setTimeout == 30000) {
                    setTimeout = 2;
                    imgbtnTimeout.setImageResource(R.drawable.timeout_1m_36);
                } else if (setTimeout == 60000) {
                    setTimeout = 3;
                    imgbtnTimeout.setImageResource(R.drawable.timeout_2m_36);
                } else if (setTimeout == 120000) {
                    setTimeout = 4;
                    imgbtnTimeout.setImageResource(R.drawable.timeout_10m_36);
                } else if (setTimeout == 600000) {
                    setTimeout = 5;
                    imgbtnTimeout.setImageResource(R.drawable.timeout_30m_36);
                } else if (setTimeout == 1800000) {
                    setTimeout = 0;
                    imgbtnTimeout.setImageResource(R.drawable.timeout_15s36);
                } else {
                    setTimeout = 0;
                    imgbtnTimeout.setImageResource(R.drawable.timeout_15s36);
                }
                setTimeout_screen_off(setTimeout);
            }
        });

        // On large screens this cycles media and notification volume through 0, 2, 4 and 7. A
        // current volume of 7 or more drops to 0, 0 goes to 2, 1-2 to 4, and 3-6 to 7. On other
        // screens it cycles the ringer mode.
        llSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (devicesize_flag >= 3) {
                    sound_mode = audio_mngr.getStreamVolume(AudioManager.STREAM_MUSIC);
                    Log.e("sound_mode", "" + sound_mode);
                    if (sound_mode >= 7) {
                        //安静
                        imgbtnSound.setImageResource(R.drawable.silent_32);
                        // Flag 0 changes the volume without showing the system volume panel or
                        // playing a sound.
                        audio_mngr.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

                        audio_mngr.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
                    } else if (sound_mode <= 0) {
                        //低
                        imgbtnSound.setImageResource(R.drawable.sound_1_32);
                        audio_mngr.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);

                        audio_mngr.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
                    } else if (sound_mode <= 2) {
                        //中
                        imgbtnSound.setImageResource(R.drawable.sound_2_32);
                        audio_mngr.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);

                        audio_mngr.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 4, 0);
                    } else {
                        //高
                        imgbtnSound.setImageResource(R.drawable.sound_3_32);
                        audio_mngr.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);

                        audio_mngr.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 7, 0);
                    }
                } else {
                    NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    // From API 24, switching the ringer into or out of silent needs notification
                    // policy (Do Not Disturb) access. Without it, the user is sent to the grant
                    // screen and nothing changes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            && !notificationManager.isNotificationPolicyAccessGranted()) {
                        Toast.makeText(getActivity(), "要使用此功能，需要授予" + getResources().getString(R.string.app_name) + "勿扰权限！", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        startActivity(intent);
                        return;
                    }
                    // The ringer cycles normal, then silent, then vibrate, then back to normal.
                    // Each new mode is also stored under sound_mode.
                    sound_mode = audio_mngr.getRingerMode();

                    if (sound_mode == AudioManager.RINGER_MODE_NORMAL) {
                        imgbtnSound.setImageResource(R.drawable.silent_32);
                        audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        editor.putInt("sound_mode", AudioManager.RINGER_MODE_SILENT);
                        editor.commit();
                    } else if (sound_mode == AudioManager.RINGER_MODE_SILENT) {
                        imgbtnSound.setImageResource(R.drawable.vibrate_32);

                        editor.putInt("sound_mode", AudioManager.RINGER_MODE_VIBRATE);
                        editor.commit();
                        audio_mngr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    } else if (sound_mode == AudioManager.RINGER_MODE_VIBRATE) {
                        imgbtnSound.setImageResource(R.drawable.sound_3_32);
                        editor.putInt("sound_mode", AudioManager.RINGER_MODE_NORMAL);
                        editor.commit();
                        audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

                    }
                }
            }
        });

        // Flips Wi‑Fi through WifiManager and sets the icon to the new state without waiting for a
        // state broadcast.
        llwifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                    imgbtnwifi.setImageResource(R.drawable.wifi36);
                } else {
                    wifiManager.setWifiEnabled(true);
                    imgbtnwifi.setImageResource(R.drawable.wifi_36);
                }
            }
        });

        // Reads the adapter again on each tap. ON disables it; OFF or TURNING_OFF enables it;
        // TURNING_ON is left alone. Any exception, such as a missing permission, is swallowed and
        // the icon stays as it was.
        llbluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                try {


                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter == null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.Device_does_not_support_Bluetooth), Toast.LENGTH_SHORT).show();
                    } else {
                        if (mBluetoothAdapter.getState() == mBluetoothAdapter.STATE_ON) {
                            mBluetoothAdapter.disable();
                            imgbtnbluetooth.setImageResource(R.drawable.bluetooh36);
                        } else if (mBluetoothAdapter.getState() == mBluetoothAdapter.STATE_OFF) {
                            mBluetoothAdapter.enable();
                            imgbtnbluetooth.setImageResource(R.drawable.bluetooh_36);
                        } else if (mBluetoothAdapter.getState() == mBluetoothAdapter.STATE_TURNING_OFF) {
                            mBluetoothAdapter.enable();
                            imgbtnbluetooth.setImageResource(R.drawable.bluetooh_36);
                        }
                    }

                } catch (Exception e) {

                }
            }
        });

        // Apps cannot switch GPS themselves, so both branches open location settings. The request
        // codes 0 and 1 differ only by whether GPS was on when the tap happened.
        llgps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (gps_enabled) {
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                } else {
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
                }
            }
        });

        // Below API 17 the handler writes AIRPLANE_MODE_ON directly and broadcasts
        // ACTION_AIRPLANE_MODE_CHANGED with the new state. From API 17 apps cannot write that
        // global setting, so it opens the airplane mode settings screen instead.
        llFlightmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // For devices running Android 4.1 (API 16) and below
                    flightmode_enable = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                } else {
                    // For devices running Android 4.2 (API 17) and above
                    flightmode_enable = Settings.Global.getInt(getActivity().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
                }

                if (flightmode_enable) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // Here flightmode_enable is true, so the write stores 0 and the broadcast
                        // carries state false.
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, flightmode_enable ? 0 : 1);
                        imgbtnFlightmode.setImageResource(R.drawable.flight36);

                        Intent broadcast = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                        broadcast.putExtra("state", !flightmode_enable);
                        getActivity().sendBroadcast(broadcast);
                    } else {
                        startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), 1);
                    }
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // Here flightmode_enable is false, so the write stores 1 and the broadcast
                        // carries state true.
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, flightmode_enable ? 0 : 1);
                        imgbtnFlightmode.setImageResource(R.drawable.flight_36);

                        Intent broadcast = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                        broadcast.putExtra("state", !flightmode_enable);
                        getActivity().sendBroadcast(broadcast);
                    } else {
                        // If no activity handles ACTION_AIRPLANE_MODE_SETTINGS, it falls back to
                        // the main settings screen. A second failure is ignored.
                        try {
                            startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), 1);
                        } catch (Exception e) {

                            try {
                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                            } catch (Exception e1) {
                            }
                        }
                    }
                }
            }
        });

        // Each tap moves brighnessvalue through 1, 2, 3, 4, 5, which map to window brightness 0.1,
        // 0.25, 0.5, 0.75 and 1.0. At step 5 the counter resets to 0, so the next tap returns to
        // 0.1. The window level takes effect at once, even if the system write below fails.
        llbrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brighnessvalue = brighnessvalue + 1;
                Log.e("brighnessvalue", "" + brighnessvalue);

                float brightness = 0.1f;
                if (brighnessvalue == 1) {
                    imgbtnbrightness.setImageResource(R.drawable.brightness_1_36);
                    brightness = 0.1f;
                    lp.screenBrightness = 0.1f;
                } else if (brighnessvalue == 2) {
                    brightness = 0.25f;
                    lp.screenBrightness = 0.25f;
                    imgbtnbrightness.setImageResource(R.drawable.brightness_2_36);
                } else if (brighnessvalue == 3) {
                    brightness = 0.5f;
                    lp.screenBrightness = 0.5f;
                    imgbtnbrightness.setImageResource(R.drawable.brightness_3_36);
                } else if (brighnessvalue == 4) {
                    brightness = 0.75f;
                    lp.screenBrightness = 0.75f;
                    imgbtnbrightness.setImageResource(R.drawable.brightness_4_36);
                } else if (brighnessvalue == 5) {
                    brighnessvalue = 0;
                    brightness = 1.0f;
                    lp.screenBrightness = 1.0f;
                    imgbtnbrightness.setImageResource(R.drawable.brightness_5_36);
                }
                Log.e("brightness", "" + brightness);
                //设置当前window的属性
                window.setAttributes(lp);
                // Converts the 0-1 window level to the system 0-255 scale, truncating: 0.1 gives
                // 25, 0.25 gives 63, 0.5 gives 127, 0.75 gives 191, and 1.0 gives 255. These are
                // the upper bounds of the bands in layout_for_options, so a later refresh shows
                // the same step.
                int SysBackLightValue = (int) (brightness * 255);
                Log.e("SysBackLightValue", "" + SysBackLightValue);
                //设置系统屏幕亮度值 便于退出程序后的亮度值
                try {
                    // Writing system settings needs the WRITE_SETTINGS grant. Without it the write
                    // throws, and a dialog that cannot be dismissed by tapping outside offers to
                    // open ACTION_MANAGE_WRITE_SETTINGS for this package.
                    Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, SysBackLightValue);
                } catch (Exception e) {
                    // 没有修改系统设置的权限时，引导用户去授权
                    new AlertDialog.Builder(getActivity()).setTitle("权限请求").setMessage("为保证软件正常运行，请授予软件修改设置的权限")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(getActivity(), "未获得相应权限，部分功能可能无法使用", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri packageURI = Uri.parse("package:"+getActivity().getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageURI);
                                    startActivity(intent);
                                }
                            }).setCancelable(false).create().show();
                }

            }
        });
    }



    /*
    *------------------------------------------------------------------------------------------
    *   --------------------------- 获得电池电量---------------------------------------
    *-------------------------------------------------------------------------------------------
     */
    private void baterrylevel(int level, int scale) {

        // A zero level or scale means no reading yet. The guard avoids dividing by zero and keeps
        // the last percent shown. For example, level 80 on scale 100 shows "80%" and fills the
        // ring to 80.
        if (level != 0 && scale != 0) {
            currentPercent = level * 100 / scale;
            mProgressText.setText("" + currentPercent + "%");
            mColorProgressView.setPercent(currentPercent);
        }


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets mIsShowBanner on the first call; later calls return at once.
     */
    public void ShowBanner() {
        if (mIsShowBanner) {
            return;
        }
        mIsShowBanner = true;
    }

    private void initView() {
        // Binds the text, icon and row views from mContentView. It must run before
        // layout_view_display, which reads these fields without null checks.
        mAadviewLayout = (FrameLayout) mContentView.findViewById(R.id.adview_layout);
        mMoreBtn = (ImageView) mContentView.findViewById(R.id.more_btn);
        mMoreBtn.setOnClickListener(this);


        txtwifi = (TextView) mContentView.findViewById(R.id.txtwifioption);
        txtbluetoothoption = (TextView) mContentView.findViewById(R.id.txtbluetoothoption);
        txtbrightnessoption = (TextView) mContentView.findViewById(R.id.txtbrightnessoption);
        txtgpsoption = (TextView) mContentView.findViewById(R.id.txtgpsoption);
        txtFlightmodeoption = (TextView) mContentView.findViewById(R.id.txtFlightmodeoption);
        txtData = (TextView) mContentView.findViewById(R.id.txtData);
        txtSound = (TextView) mContentView.findViewById(R.id.txtSound);
        txtTimeout = (TextView) mContentView.findViewById(R.id.txtTimeout);

        imgbtnwifi = (ImageView) mContentView.findViewById(R.id.imgbtnwifi);
        imgbtnbluetooth = (ImageView) mContentView.findViewById(R.id.imgbtnbluetooth);
        imgbtngps = (ImageView) mContentView.findViewById(R.id.imgbtngps);
        imgbtnFlightmode = (ImageView) mContentView.findViewById(R.id.imgbtnFlightmode);
        imgbtnbrightness = (ImageView) mContentView.findViewById(R.id.imgbtnbrightness);
        imgbtnData = (ImageView) mContentView.findViewById(R.id.imgbtnData);
        imgbtnSound = (ImageView) mContentView.findViewById(R.id.imgbtnSound);
        imgbtnTimeout = (ImageView) mContentView.findViewById(R.id.imgbtnTimeout);
        llwifi = (LinearLayout) mContentView.findViewById(R.id.llwifi);
        llbluetooth = (LinearLayout) mContentView.findViewById(R.id.llbluetooth);
        llgps = (LinearLayout) mContentView.findViewById(R.id.llgps);
        llFlightmode = (LinearLayout) mContentView.findViewById(R.id.llFlightmode);
        llData = (LinearLayout) mContentView.findViewById(R.id.llData);
        llSound = (LinearLayout) mContentView.findViewById(R.id.llSound);
        llTimeout = (LinearLayout) mContentView.findViewById(R.id.llTimeout);
        llbrightness = (LinearLayout) mContentView.findViewById(R.id.llbrightness);
        ll_optionview = (LinearLayout) mContentView.findViewById(R.id.ll_optionview);

        // mSetBtn is the same view as imgbtnmodesetting. initData and onResume later replace this
        // listener with one that also opens BT_Setting, matching the onClick case.
        mSetBtn = (ImageButton) mContentView.findViewById(R.id.imgbtnmodesetting);
        mSetBtn.setOnClickListener(this);

        mColorProgressView = (ColorfulRingProgressView) mContentView.findViewById(R.id.progressview);
        // The ring starts drawing at -150 degrees.
        mColorProgressView.setStartAngle(-150f);
        mProgressText = (TextView) mContentView.findViewById(R.id.progress_text);
        // Tapping the percentage opens the battery usage screen through onClick.
        mProgressText.setOnClickListener(this);

    }

    /*
    *------------------------------------------------------------------------------------------
    *   -------------------- 数据流量 转换-------------------------------------
    *-------------------------------------------------------------------------------------------
     */
    boolean turnOnDataConnection(boolean enabled,
                                 Context context) {

        // Below API 23 it uses reflection to get the internal service from ConnectivityManager's
        // mService field and calls its hidden setMobileDataEnabled. From API 23 it opens the
        // system data usage screen by explicit component. Returns true when the call or launch
        // goes through, and false on any exception, such as a missing field, method or activity.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                Field iConnectivityManagerField = cm.getClass()
                        .getDeclaredField("mService");
                iConnectivityManagerField.setAccessible(true);
                Object iConnectivityManager = iConnectivityManagerField
                        .get(cm);
                Class<?> iConnectivityManagerClass = Class
                        .forName(iConnectivityManager.getClass().getName());
                Method setMobileDataEnabledMethod = iConnectivityManagerClass
                        .getDeclaredMethod("setMobileDataEnabled",
                                Boolean.TYPE);
                setMobileDataEnabledMethod.setAccessible(true);

                setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Maps a step index to milliseconds: 0 to 15000, 1 to 30000, 2 to 60000, 3 to 120000, 4 to
     * 600000, 5 to 1800000. Any other index leaves -1, and nothing is written.
     */
    private void setTimeout_screen_off(int timeout_index) {
        int fromTimeoutValue = -1;
        switch (timeout_index) {
            case 0:
                fromTimeoutValue = 15000;
                break;
            case 1:
                fromTimeoutValue = 30000;
                break;
            case 2:
                fromTimeoutValue = 60000;
                break;
            case 3:
                fromTimeoutValue = 120000;
                break;
            case 4:
                fromTimeoutValue = 600000;
                break;
            case 5:
                fromTimeoutValue = 1800000;
                break;
        }
        if (fromTimeoutValue != -1) {
            // Without the grant to modify system settings the write throws, and only a toast says so.
            try {
                Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, fromTimeoutValue);
            } catch (SecurityException e) {
                ConstantData.refused(getActivity());
            }
        }
    }


    //屏幕尺寸判断
    public int getDeviceSize(Context mContext) {
        // Masks screenLayout with SCREENLAYOUT_SIZE_MASK and maps the size bucket to 1 small, 2
        // normal, 3 large or 4 xlarge. An undefined size falls back to 2. The result is used as
        // devicesize_flag.
        boolean xlarge;
        boolean large;
        boolean medium;
        boolean small;

        Log.e("screenLayout", "" + (mContext.getResources().getConfiguration().screenLayout));

        Log.e("SCREENLAYOUT_SIZE_MASK", "" + Configuration.SCREENLAYOUT_SIZE_MASK);
        xlarge = ((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        large = ((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        medium = ((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL);
        small = ((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);

        if (small) {
            return 1;
        } else if (medium) {
            return 2;
        } else if (large) {
            return 3;
        } else if (xlarge) {
            return 4;
        } else {
            return 2;
        }
    }

    /**
     * Calls the hidden getMobileDataEnabled method on ConnectivityManager by reflection. Any
     * failure, including an absent method, leaves the result false.
     */
    public boolean isMobileDataEnabled() {
        @SuppressWarnings("static-access")
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean mobileDataEnabled = false; // Assume disabled
        try {
            Class<?> cmClass = Class.forName(connectivityManager.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean) method.invoke(connectivityManager);
            Log.e("mobileDataEnabled", "" + mobileDataEnabled);
        } catch (Exception e) {
        }
        return mobileDataEnabled;

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches the host to position 1. The host must be a MainAppAactivity, or the cast
            // throws ClassCastException.
            case R.id.more_btn:
                ((MainAppAactivity) getActivity()).setSelectPosition(1);
                break;

            case R.id.imgbtnmodesetting:
                startActivity(new Intent(getActivity(), BT_Setting.class));
                break;

            // intentBatteryUsage is created in onResume, so this tap depends on onResume having
            // run. A missing handler shows a toast instead of crashing.
            case R.id.progress_text:
                try {
                    startActivity(intentBatteryUsage);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "Not Support!", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Snapshots Wi‑Fi, Bluetooth, media volume, ringer mode, screen timeout and brightness into
     * preferences for loadState. It is skipped when the fragment is detached. It relies on
     * wifiManager and audio_mngr, which layout_for_options and initData set. apply writes
     * asynchronously; the commits that follow in the switch handler go through the same editor.
     */
    private void saveState() {
        if (getContext() != null) {
            editor.putBoolean("isWifiEnabled", wifiManager.isWifiEnabled());
            editor.putBoolean("isBluetoothEnabled", mBluetoothAdapter != null && mBluetoothAdapter.isEnabled());
            editor.putInt("streamVolume", audio_mngr.getStreamVolume(AudioManager.STREAM_MUSIC));
            editor.putInt("ringerMode", audio_mngr.getRingerMode());
            editor.putInt("setTimeout", Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
            editor.putInt("curBrightnessValue", Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
            editor.apply();
        }
    }

    /**
     * Restores what saveState stored. Missing keys fall back to Wi‑Fi off, Bluetooth off, silent
     * ringer, media volume 0, and a timeout and brightness of 0. Bluetooth and Wi‑Fi changes are
     * requested here, and the icons follow on the next refresh.
     */
    private void loadState() {
        wifiManager.setWifiEnabled(preferences.getBoolean("isWifiEnabled", false));
        if (mBluetoothAdapter == null) {
            // A device without Bluetooth has nothing to restore.
        } else if (preferences.getBoolean("isBluetoothEnabled", false)) {
            mBluetoothAdapter.enable();
        } else {
            mBluetoothAdapter.disable();
        }
        audio_mngr.setRingerMode(preferences.getInt("ringerMode", AudioManager.RINGER_MODE_SILENT));
        audio_mngr.setStreamVolume(AudioManager.STREAM_MUSIC, preferences.getInt("streamVolume", 0), 0);
        // Without the grant to modify system settings these writes throw, and only a toast says so.
        try {
            setTimeout = preferences.getInt("setTimeout", 0);
            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, setTimeout);
            curBrightnessValue = preferences.getInt("curBrightnessValue", 0);
            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, curBrightnessValue);
        } catch (SecurityException e) {
            ConstantData.refused(getActivity());
        }
    }

    /**
     * Receives Wi‑Fi state broadcasts but takes no action on them.
     */
    public class BatteryWIFIReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }


    /**
     * Logs each adapter state change and then, whatever the action, redraws the ring and all
     * toggles. If the state extra is missing it defaults to BluetoothAdapter.ERROR, which matches
     * no case and is not logged.
     */
    public class BatteryBluetoothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
// If the action is a Bluetooth status
            if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
// Get Bluetooth state
                int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", BluetoothAdapter.ERROR);

                switch (state) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.e("Bluetooth state: ", "STATE_TURNING_ON");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.e("Bluetooth state: ", "STATE_ON");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.e("Bluetooth state: ", "STATE_TURNING_OFF");
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        Log.e("Bluetooth state: ", "STATE_OFF");
                        break;
                }
            }
            baterrylevel(ConstantData.btInfo_Data.getLevel(),
                    ConstantData.btInfo_Data.getScale());
            layout_view_display();
        }
    }

    /**
     * Redraws the ring and all toggles after an airplane mode change, so the flight icon follows
     * changes made in settings.
     */
    public class BatteryFlightModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("AirplaneMode", "Service state changed");
            baterrylevel(ConstantData.btInfo_Data.getLevel(),
                    ConstantData.btInfo_Data.getScale());
            layout_view_display();
        }
    }

    /*
        插页广告
     */
    private InterstitialAD getIAD() {
        // Creates the interstitial ad object on the first call and returns the same instance
        // afterwards. It needs an attached activity at that first call.
        if (iad == null) {
            iad = new InterstitialAD(getActivity(), "YOUR_APP_ID", "YOUR_POS_ID");

        }


        return iad;

    }

    /**
     * Cached instance for getIAD; null until first requested.
     */
    InterstitialAD iad;

}
