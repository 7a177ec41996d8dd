/*
 * Lists three battery modes and ticks the one stored under the "mode" preference, where 1 is super
 * power saving, 2 is sleep and 3 is advanced customized. Tapping a row opens that mode's own
 * screen, which reports back through onActivityResult with a "Mode" string and intent flags; a
 * flag value of 1 moves the tick and saves the new mode number plus "modeflag" to the default
 * shared preferences. On creation it also checks the write-settings permission (API 23+) and
 * notification-policy access (API 24+), and keeps re-asking through request codes 101 and 100
 * until the permission is granted or the user declines, which closes the screen. A native ad is
 * placed in a frame at the end of setup, and Umeng analytics is told of each resume and pause.
 */
package norralix.charger.faster.booster.batterysaver;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import norralix.charger.faster.booster.batterysaver.data.ConstantData;

public class BT_Mode_Setting_List extends AppCompatActivity {
    private static final String LOG_TAG = "InterstitialSample";
    private LinearLayout llSuper_Power_Saving_Mode, llSleep_Mode, llAdvanced_Customized_Mode;
    private TextView txtsavingmodedata, txtsavingmode, txtsleepmode, txtsleepmodedata, txtcustomizedmode, txtcustomizedmodedata;
    private ImageView imgpowersave, imgadvance, imgsleepmode;
    private Toolbar mToolbar;
    private SharedPreferences preferences;
    /**
     * One editor is created in onCreate and reused by every save in onActivityResult; each save
     * ends with commit, which writes to disk synchronously before returning.
     */
    private SharedPreferences.Editor editor;
    private ConnectivityManager connMgr_mode_list;
    private FrameLayout flt_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.btry_mode_list);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();


        llSuper_Power_Saving_Mode = findViewById(R.id.llSuper_Power_Saving_Mode);
        llSleep_Mode = findViewById(R.id.llSleep_Mode);
        llAdvanced_Customized_Mode = findViewById(R.id.llAdvanced_Customized_Mode);

        imgpowersave = findViewById(R.id.imgpowersave);
        imgadvance = findViewById(R.id.imgadvance);
        imgsleepmode = findViewById(R.id.imgsleepmode);

        txtsavingmode = findViewById(R.id.txtsavingmode);
        txtsavingmodedata = findViewById(R.id.txtsavingmodedata);
        txtsleepmode = findViewById(R.id.txtsleepmode);
        txtsleepmodedata = findViewById(R.id.txtsleepmodedata);
        txtcustomizedmodedata = findViewById(R.id.txtcustomizedmodedata);
        txtcustomizedmode = findViewById(R.id.txtcustomizedmode);


        // Passing a null family with Typeface.BOLD gives the default typeface in bold, so only the
        // three mode titles are bold and the description lines keep their layout style.
        txtsavingmode.setTypeface(null, Typeface.BOLD);
        txtsleepmode.setTypeface(null, Typeface.BOLD);
        txtcustomizedmode.setTypeface(null, Typeface.BOLD);

        connMgr_mode_list = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);


        // ConstantData.infocounter is shared static state that outlives this activity; it goes up
        // by one each time this screen is created while the active network is present, available
        // and connected, and stays unchanged when there is no active network.
        if (connMgr_mode_list.getActiveNetworkInfo() != null && connMgr_mode_list.getActiveNetworkInfo().isAvailable() && connMgr_mode_list.getActiveNetworkInfo().isConnected()) {

            Log.e("infocounter", String.valueOf(ConstantData.infocounter));

            if (ConstantData.infocounter == 0) {
                ConstantData.infocounter++;
            } else {
                ConstantData.infocounter++;
            }

        }

        // On devices whose size flag is above 3, titles get the extra-large and descriptions the
        // large dimension. getDimension already returns pixels scaled for the screen density,
        // which is why the unit is COMPLEX_UNIT_PX rather than SP.
        if (ConstantData.devicesize_flag > 3) {
            txtsavingmode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textextralargesize));
            txtsleepmode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textextralargesize));
            txtcustomizedmode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textextralargesize));

            txtsavingmodedata.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
            txtsleepmodedata.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
            txtcustomizedmodedata.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));

        }

        // A missing key reads as 1, so a first run shows super power saving ticked. A stored value
        // outside 1 to 3 matches none of the branches below, and the three images then keep
        // whatever background the layout gives them.
        int mode = preferences.getInt("mode",1);

        // Super Power Saving mode
        if (mode == 1) {
            imgpowersave.setBackgroundResource(R.drawable.tick_on);
            imgadvance.setBackgroundResource(R.drawable.tick_off);
            imgsleepmode.setBackgroundResource(R.drawable.tick_off);
        }
        //Sleep mode
        if (mode == 2) {
            imgpowersave.setBackgroundResource(R.drawable.tick_off);
            imgadvance.setBackgroundResource(R.drawable.tick_off);
            imgsleepmode.setBackgroundResource(R.drawable.tick_on);
        }
        //Advanced mode
        if (mode == 3) {
            imgpowersave.setBackgroundResource(R.drawable.tick_off);
            imgadvance.setBackgroundResource(R.drawable.tick_on);
            imgsleepmode.setBackgroundResource(R.drawable.tick_off);
        }

        // All three rows use request code 0, so onActivityResult tells them apart only by the
        // returned "Mode" extra. The string put here must equal, ignoring case, the one compared
        // there, or a confirmed choice is never saved.
        llSuper_Power_Saving_Mode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BT_Mode_Setting_List.this, BT_Super_Power_Saving_Mode.class);
                intent.putExtra("Mode", "Super_Power_Saving_Mode");
                startActivityForResult(intent, 0);
            }
        });
        llSleep_Mode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BT_Mode_Setting_List.this, BT_Sleep_Mode.class);
                intent.putExtra("Mode", "Sleep_Mode");
                startActivityForResult(intent, 0);

            }
        });
        llAdvanced_Customized_Mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BT_Mode_Setting_List.this, BT_Advance_Customized_Mode.class);
                intent.putExtra("Mode", "Advance_Customized_Mode");
                startActivityForResult(intent, 0);
            }
        });


        // write setting
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Settings.System.canWrite exists only from API 23, hence the version guard; below
            // that nothing is asked. The dialog can't be dismissed by back or an outside touch, so
            // the user must choose: the negative button shows a short toast and finishes this
            // screen, and the positive one opens the system write-settings page for this package
            // with request code 101.
            if (!Settings.System.canWrite(this)) {
                new android.app.AlertDialog.Builder(this)
                        .setTitle("权限请求")
                        .setMessage("为保证软件正常运行，请授予软件修改设置的权限")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(BT_Mode_Setting_List.this, "未获得相应权限，部分功能可能无法使用", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 101);
                            }
                        })
                        .setCancelable(false).create().show();
            }
        }


        // notification policy access, needed to change the volume
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification-policy access is checked only on API 24 and up. When both permissions are
        // missing, both dialogs are built during onCreate and shown one above the other. The
        // positive button opens the policy-access settings list with request code 100, which
        // onActivityResult re-checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!notificationManager.isNotificationPolicyAccessGranted()){
                new android.app.AlertDialog.Builder(this)
                        .setTitle("权限请求")
                        .setMessage("为保证软件正常运行，请授予软件调节音量的权限")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(BT_Mode_Setting_List.this, "未获得相应权限，部分功能可能无法使用", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                startActivityForResult(intent, 100);
                            }
                        })
                        .setCancelable(false).create().show();
            }
        }


        flt_container = findViewById(R.id.flt_container);
        AdsView.showNative(flt_container,this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng counts time on a screen between the paired onResume and onPause calls, so both
        // overrides must stay in place together.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the returned Intent must be non-null and carry a "Mode" extra, since both
        // are dereferenced without checks.
        if (resultCode == RESULT_OK) {
            String mode = data.getStringExtra("Mode");
            Log.e("Mode", String.valueOf(mode));

            // getFlags returns the flags the mode screen set on its result Intent. Only a value of
            // exactly 1 counts as confirmation, so 0, or 1 combined with any other flag bit,
            // leaves the ticks and the stored mode unchanged.
            int flags = data.getFlags();
            Log.e("flag", String.valueOf(flags));

            // The three checks are separate ifs on the same string and compare case-insensitively.
            // Each confirmed branch ticks one image, clears the other two and commits a mode
            // number; for example a returned "Sleep_Mode" with flags 1 stores mode 2, which the
            // next onCreate reads back to tick the sleep row.
            if (mode.equalsIgnoreCase("Super_Power_Saving_Mode")) {

                if (flags == 1) {
                    imgpowersave.setBackgroundResource(R.drawable.tick_on);
                    imgadvance.setBackgroundResource(R.drawable.tick_off);
                    imgsleepmode.setBackgroundResource(R.drawable.tick_off);

                    editor.putInt("mode", 1);
                    editor.putBoolean("modeflag", true);
                    editor.commit();
                }

            }

            if (mode.equalsIgnoreCase("Sleep_Mode")) {

                if (flags == 1) {
                    imgsleepmode.setBackgroundResource(R.drawable.tick_on);
                    imgpowersave.setBackgroundResource(R.drawable.tick_off);
                    imgadvance.setBackgroundResource(R.drawable.tick_off);

                    editor.putInt("mode", 2);
                    editor.putBoolean("modeflag", true);
                    editor.commit();
                }

            }

            if (mode.equalsIgnoreCase("Advance_Customized_Mode")) {

                if (flags == 1) {
                    imgadvance.setBackgroundResource(R.drawable.tick_on);
                    imgpowersave.setBackgroundResource(R.drawable.tick_off);
                    imgsleepmode.setBackgroundResource(R.drawable.tick_off);

                    editor.putInt("mode", 3);
                    editor.putBoolean("modeflag", true);
                    editor.commit();
                }

            }

        }

        // Request 100 comes back from the policy-access settings page whatever its result code. If
        // access is still missing, the same dialog appears again and its positive button reuses
        // code 100, so the prompt repeats until access is granted or the user picks the negative
        // button and the screen closes.
        if(requestCode==100){
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            // setting to open notification access
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!notificationManager.isNotificationPolicyAccessGranted()){
                    new android.app.AlertDialog.Builder(this)
                            .setTitle("权限请求")
                            .setMessage("为保证软件正常运行，请授予软件调节音量的权限")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(BT_Mode_Setting_List.this, "未获得相应权限，部分功能可能无法使用", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                    startActivityForResult(intent, 100);
                                }
                            })
                            .setCancelable(false).create().show();
                }
            }
        }

        // Same loop for the write-settings page: code 101 re-checks canWrite and prompts again,
        // with the same package URI and code, as long as it stays false.
        if(requestCode == 101){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(this)) {
                    new android.app.AlertDialog.Builder(this)
                            .setTitle("权限请求")
                            .setMessage("为保证软件正常运行，请授予软件修改设置的权限")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(BT_Mode_Setting_List.this, "未获得相应权限，部分功能可能无法使用", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, 101);
                                }
                            })
                            .setCancelable(false).create().show();
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Both calls only ask the runtime to collect garbage; the runtime may ignore them, and
        // they are made before the superclass teardown.
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();

        // The root view is looked up after super.onDestroy. A null result, which would fail inside
        // unbindDrawables, or any other exception is caught and logged, so destruction still
        // completes.
        try {
            View view = findViewById(R.id.ll_bat_mode_list);
            unbindDrawables(view);
        } catch (Exception e) {
            Log.e("onDestroy", e.toString());
        }
    }

    /**
     * Walks the tree depth-first from the given view: each background drawable loses its callback
     * so it no longer points back at its view, and each group's children are handled before
     * removeAllViews detaches them. Removal comes after the loop, so the child indices stay valid
     * while iterating.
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

    /**
     * Codes 0 to 3 map to short English reasons; any other code matches no case and returns the
     * empty string set at the start.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case 0:
                errorReason = "Internal error";
                break;
            case 1:
                errorReason = "Invalid request";
                break;
            case 2:
                errorReason = "Network Error";
                break;
            case 3:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }

    public void loadInterstitial(View view) {
    }

    public void showInterstitial(View view) {
    }
}
