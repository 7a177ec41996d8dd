/*
 * Shows three on/off settings (charging sound, battery status notification and starting the app on
 * charging) as tick images backed by boolean keys in the default shared preferences, each treated
 * as true when never saved. onCreate reads the three keys once to set the first images, and each
 * row's click handler re-reads its key, flips it, commits the new value and swaps the image. A
 * native ad is placed in a frame at the end of setup, and Umeng analytics is told of each resume
 * and pause.
 */
package norralix.charger.faster.booster.batterysaver;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

public class BT_Setting extends AppCompatActivity {
    FrameLayout flt_container;
    private LinearLayout llBattery_Status_Notification, llStart_App_on_Charging, llCharging_sound;
    private ImageView imgStart_App_on_Charging, imgBattery_Status_Notification, imgCharging_sound;
    /**
     * These hold the last value read. Each click reloads its key from preferences, so the stored
     * value, not the field, decides the next state.
     */
    private boolean start_App_on_Chargingflag, battery_Status_Notificationflag, sound;
    private SharedPreferences preferences;
    /**
     * A single editor serves all three toggles; each change is committed on its own, with no
     * batching.
     */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        // The default of true means a fresh install shows all three rows ticked until the user
        // turns one off.
        start_App_on_Chargingflag = preferences.getBoolean("Start_App_on_Charging",true);
        battery_Status_Notificationflag = preferences.getBoolean("Battery_Status_Notification",true);
        sound = preferences.getBoolean("sound",true);
        llBattery_Status_Notification = (LinearLayout) findViewById(R.id.llBattery_Status_Notification);
        llStart_App_on_Charging = (LinearLayout) findViewById(R.id.llStart_App_on_Charging);
        llCharging_sound = (LinearLayout) findViewById(R.id.llCharging_sound);

        imgStart_App_on_Charging = (ImageView) findViewById(R.id.imgStart_App_on_Charging);
        imgBattery_Status_Notification = (ImageView) findViewById(R.id.imgBattery_Status_Notification);
        imgCharging_sound = (ImageView) findViewById(R.id.imgCharging_sound);

        if(sound){
            imgCharging_sound.setImageResource(R.drawable.tick_on);
        }else {
            imgCharging_sound.setImageResource(R.drawable.tick_off);
        }

        if(start_App_on_Chargingflag){
            imgStart_App_on_Charging.setImageResource(R.drawable.tick_on);
        }else {
            imgStart_App_on_Charging.setImageResource(R.drawable.tick_off);
        }
        if(battery_Status_Notificationflag){
            imgBattery_Status_Notification.setImageResource(R.drawable.tick_on);
        }else {
            imgBattery_Status_Notification.setImageResource(R.drawable.tick_off);
        }

        llCharging_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the key again at click time keeps image and stored value in step. For
                // example, stored true turns the image to tick_off and commits false; the next
                // click reads false, commits true and shows tick_on.
                sound = preferences.getBoolean("sound",true);
                if(sound){
                    imgCharging_sound.setImageResource(R.drawable.tick_off);
                    editor.putBoolean("sound",false);
                    editor.commit();
                }else {
                    editor.putBoolean("sound",true);
                    editor.commit();
                    imgCharging_sound.setImageResource(R.drawable.tick_on);
                }

            }
        });
        llBattery_Status_Notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern for the notification key: read with default true, then write
                // the opposite value and show the matching tick.
                battery_Status_Notificationflag = preferences.getBoolean("Battery_Status_Notification",true);
                if(battery_Status_Notificationflag){
                    imgBattery_Status_Notification.setImageResource(R.drawable.tick_off);
                    editor.putBoolean("Battery_Status_Notification",false);
                    editor.commit();
                }else {
                    editor.putBoolean("Battery_Status_Notification",true);
                    editor.commit();
                    imgBattery_Status_Notification.setImageResource(R.drawable.tick_on);
                }
            }
        });
        llStart_App_on_Charging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern for the start-on-charging key; the other parts of the app
                // that read this key see the new value as soon as commit returns.
                start_App_on_Chargingflag = preferences.getBoolean("Start_App_on_Charging",true);
                if(start_App_on_Chargingflag){
                    imgStart_App_on_Charging.setImageResource(R.drawable.tick_off);
                    editor.putBoolean("Start_App_on_Charging",false);
                    editor.commit();
                }else {
                    editor.putBoolean("Start_App_on_Charging",true);
                    editor.commit();
                    imgStart_App_on_Charging.setImageResource(R.drawable.tick_on);
                }
            }
        });


        flt_container = findViewById(R.id.flt_container);
        AdsView.showNative(flt_container,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng counts time on a screen between the paired onResume and onPause calls, so the two
        // overrides belong together.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
