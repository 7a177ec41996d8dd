/*
 * Shows one of two battery pages inside a pager. Page 1 estimates the hours left for standby,
 * calls, internet, music and video. Page 2 lists health, remaining charge in mAh, temperature,
 * voltage, technology, status and plug source. onCreate reads the page number from the
 * "current_page" argument. onCreateView then inflates the matching layout into v and calls
 * Refresh. Refresh fills the views from the shared static values in ConstantData, and a stored
 * JSON string overrides some of them when it is present. Refresh needs v and mainActivity to be
 * set, because it finds views through v and loads text sizes through mainActivity's resources.
 */
package norralix.charger.faster.booster.batterysaver.viewpagerdemo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import norralix.charger.faster.booster.batterysaver.R;
import norralix.charger.faster.booster.batterysaver.data.Battery_Details;
import norralix.charger.faster.booster.batterysaver.data.ConstantData;

/**
 * The one-argument constructor is the only place that sets preferences, gson and the stored JSON.
 * An instance made with the no-argument constructor keeps strbattery_details empty, so the JSON
 * branches in Refresh are skipped and gson is never used.
 */
@SuppressLint("ValidFragment")
public class MyFragment extends Fragment {
    /**
     * Source of the resources used for text sizes. It is set by the constructor, or by onAttach
     * only while it is still null.
     */
    Activity mainActivity;
    /**
     * Selects the page in Refresh: 1 gives the time estimates, and any other value gives the
     * status list.
     */
    private int  mCurrentPage;
    /**
     * Root view inflated in onCreateView. It is null until then, and Refresh looks up every widget
     * through it.
     */
    private View v;
    private Battery_Details get_battery_details;
    /**
     * JSON read once from preferences in the constructor. An empty string means nothing was
     * stored, and later changes to the preference are not seen by this instance.
     */
    private String strbattery_details="";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Gson gson;
    /**
     * Battery level in percent, read again from ConstantData each time page 1 is refreshed.
     */
    private int intLevel;
    public MyFragment() {
    }

    /**
     * Copies the "battery_details" preference at construction time. If the key is missing, the
     * empty default leaves the JSON overrides off.
     */
    public MyFragment(Activity mainActivity) {
        this.mainActivity=mainActivity;
        preferences=  PreferenceManager.getDefaultSharedPreferences(this.mainActivity);
        editor=preferences.edit();
        strbattery_details=preferences.getString("battery_details","");
        gson=new Gson();
    }
    /**
     * Looks up the views again on every call instead of caching them, so it can be called
     * repeatedly to redraw current values. It must only run after onCreateView has assigned v.
     */
    public void Refresh()
    {
        if(mCurrentPage==1)
        {
            LinearLayout llstandby=(LinearLayout)v.findViewById(R.id.llstandby);
            LinearLayout llphone=(LinearLayout)v.findViewById(R.id.llphone);
            LinearLayout llnetwork=(LinearLayout)v.findViewById(R.id.llnetwork);
            LinearLayout llmusic=(LinearLayout)v.findViewById(R.id.llmusic);
            LinearLayout llvideo=(LinearLayout)v.findViewById(R.id.llvideo);

            TextView lblstandby=(TextView)v.findViewById(R.id.lblstandby);
            TextView lblphone=(TextView)v.findViewById(R.id.lblphone);
            TextView lblNetwork=(TextView)v.findViewById(R.id.lblNetwork);
            TextView lblmusic=(TextView)v.findViewById(R.id.lblmusic);
            TextView lblvideo=(TextView)v.findViewById(R.id.lblvideo);


            TextView txtstandby=(TextView)v.findViewById(R.id.txtstandby);
            TextView txtphone=(TextView)v.findViewById(R.id.txtphone);
            TextView txtNetwork=(TextView)v.findViewById(R.id.txtNetwork);
            TextView txtMusic=(TextView)v.findViewById(R.id.txtMusic);
            TextView txtVideo=(TextView)v.findViewById(R.id.txtVideo);
            // devicesize_flag above 2 adds 10 px of top and bottom padding to each row. Above 3 it
            // also sets every label and value to the text18size dimension. getDimension already
            // returns pixels, so COMPLEX_UNIT_PX applies that size without scaling it a second
            // time.
            if(ConstantData.devicesize_flag>2)
            {
                llstandby.setPadding(0,10,0,10);
                llphone.setPadding(0,10,0,10);
                llnetwork.setPadding(0,10,0,10);
                llmusic.setPadding(0,10,0,10);
                llvideo.setPadding(0,10,0,10);
                if(ConstantData.devicesize_flag>3)
                {
                    lblstandby.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    lblphone.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    lblNetwork.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    lblmusic.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    lblvideo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    txtstandby.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    txtphone.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    txtNetwork.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    txtMusic.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    txtVideo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                }
            }
            // Each estimate is the full-charge hours times the level divided by 100, in integer
            // math, so it truncates. For example, a standbytime of 400 at level 37 gives 14800 /
            // 100 = 148 h, and a talktime of 20 gives 740 / 100 = 7 h. Integer.parseInt throws if
            // a value is not a plain integer.
            if(ConstantData.standbytime!=null)
            {
                Log.e("ConstantData",""+ConstantData.standbytime);
                intLevel =  ConstantData.btInfo_Data.getLevel();
                Log.e("intLevel",""+intLevel);
                txtstandby.setText((Integer.parseInt(ConstantData.standbytime)*intLevel/100) + " h");
                txtphone.setText((Integer.parseInt(ConstantData.talktime)*intLevel/100) + " h");
                txtNetwork.setText((Integer.parseInt(ConstantData.internet)*intLevel/100) + " h");
                txtMusic.setText((Integer.parseInt(ConstantData.music)*intLevel/100) + " h");
                int Videodisplay=(Integer.parseInt(ConstantData.video)*intLevel/100);
                Log.e("Videodisplay",""+ConstantData.video);
                Log.e("intLevel",""+intLevel);
                txtVideo.setText(Videodisplay+ " h");}
            // Runs after the ConstantData block, so stored JSON values replace the ones written
            // just above. The JSON is parsed again on each refresh.
            if(!strbattery_details.equalsIgnoreCase("")){
                get_battery_details=gson.fromJson(strbattery_details,Battery_Details.class);
                intLevel = ConstantData.btInfo_Data.getLevel();
                Log.e("intLevel",""+intLevel);
                txtstandby.setText((Integer.parseInt(get_battery_details.getStandbytime())*intLevel/100) + " h");
                txtphone.setText((Integer.parseInt(get_battery_details.getTalktime())*intLevel/100)  + " h");
                int inter=Integer.parseInt(get_battery_details.getInternet())*intLevel/100;
                txtNetwork.setText(inter  + " h");
                txtMusic.setText((Integer.parseInt(get_battery_details.getMusic())*intLevel/100)  + " h");
                int Videodisplay=(Integer.parseInt(get_battery_details.getVideo())*intLevel/100);
                Log.e("Videodisplay",""+ConstantData.video);
                Log.e("intLevel",""+intLevel);
                txtVideo.setText(Videodisplay+" h");
            }


        }
        else
        {
            // Status page: the same lookup and device-size sizing as page 1, applied to seven rows
            // instead of five.
            LinearLayout llhealth=(LinearLayout)v.findViewById(R.id.llhealth);
            LinearLayout llcurrentbattery=(LinearLayout)v.findViewById(R.id.llcurrentbattery);
            LinearLayout lltempture=(LinearLayout)v.findViewById(R.id.lltempture);
            LinearLayout llvoltage=(LinearLayout)v.findViewById(R.id.llvoltage);
            LinearLayout lltechnology=(LinearLayout)v.findViewById(R.id.lltechnology);
            LinearLayout llstatus=(LinearLayout)v.findViewById(R.id.llstatus);
            LinearLayout llplugged=(LinearLayout)v.findViewById(R.id.llplugged);
            final ImageView imgstatus=(ImageView)v.findViewById(R.id.imgstatus);

            TextView lblhealth=(TextView)v.findViewById(R.id.lblhealth);
            TextView lblcurrentbattery=(TextView)v.findViewById(R.id.lblcurrentbattery);
            TextView lbltemperature=(TextView)v.findViewById(R.id.lbltemperature);
            TextView lblvoltage=(TextView)v.findViewById(R.id.lblvoltage);
            TextView lbltechonlogy=(TextView)v.findViewById(R.id.lbltechonlogy);
            TextView lblstatus=(TextView)v.findViewById(R.id.lblstatus);
            TextView lblplugged=(TextView)v.findViewById(R.id.lblplugged);

            TextView txthealth=(TextView)v.findViewById(R.id.txthealth);
            TextView txtcrntbattery=(TextView)v.findViewById(R.id.txtcrntbattery);
            TextView txttemperature=(TextView)v.findViewById(R.id.txttemperature);
            TextView txtvoltage=(TextView)v.findViewById(R.id.txtvoltage);
            TextView txttechonlogy=(TextView)v.findViewById(R.id.txttechonlogy);
            TextView txtstatus=(TextView)v.findViewById(R.id.txtstatus);
            TextView txtplugged=(TextView)v.findViewById(R.id.txtplugged);
            if(ConstantData.devicesize_flag>2)
            {
                llhealth.setPadding(0,10,0,10);
                llcurrentbattery.setPadding(0,10,0,10);
                lltempture.setPadding(0,10,0,10);
                llvoltage.setPadding(0,10,0,10);
                lltechnology.setPadding(0,10,0,10);
                llstatus.setPadding(0,10,0,10);
                llplugged.setPadding(0,10,0,10);
                if(ConstantData.devicesize_flag>3)
                {
                    lblhealth.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    lblcurrentbattery.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    lbltemperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    lblvoltage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    lbltechonlogy.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    lblstatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    lblplugged.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    txthealth.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    txtcrntbattery.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    txttemperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    txtvoltage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    txttechonlogy.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    txtstatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                    txtplugged.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.text18size));
                }
            }
            // Health, status and plug source are int codes from btInfo_Data, turned into strings
            // and used as keys into ConstantData's tables. A code with no entry gives null.
            String health = ConstantData.bat_health_hashTable.get(""+ConstantData.btInfo_Data.getHealth());
            // The temperature is stored in tenths of a degree, so 312 is shown as 31.2℃.
            String temp = (ConstantData.btInfo_Data.getTemperature() / 10f) + "℃";
            String voltage = ConstantData.btInfo_Data.getVoltage() + "mV";
            String techology = ConstantData.btInfo_Data.getTechnology();
            int level =  ConstantData.btInfo_Data.getLevel();
            String status = ConstantData.bat_status_hashTable.get(""+ConstantData.btInfo_Data.getStatus());

            // Status must have an entry in bat_status_hashTable here. A status of CHARGING or
            // FULL, in any letter case, shows the charge icon, and any other status shows the
            // uncharged icon.
            if((status.equalsIgnoreCase("CHARGING")) || (status.equalsIgnoreCase("FULL"))){
                imgstatus.setImageResource(R.drawable.status_charge_icon);
            }else{
                imgstatus.setImageResource(R.drawable.status_uncharge_icon);
            }

            String plugged = ConstantData.bat_plugged_hashTable.get(""+ConstantData.btInfo_Data.getPlugged());
            // Falls back in order: "Unknown mAH" first, then the ConstantData capacity, then the
            // stored JSON capacity, with each later source overwriting the earlier one. The
            // capacity is scaled by level, so 3000 at 50% shows 1500mAH.
            txtcrntbattery.setText("Unknown mAH");
            if(ConstantData.batterymAH!=null)
            {
                int batmAH =  (Integer.parseInt(ConstantData.batterymAH)*level/100) ;
                txtcrntbattery.setText(batmAH + "mAH");
            }
            if(!strbattery_details.equalsIgnoreCase("")){
                get_battery_details=gson.fromJson(strbattery_details,Battery_Details.class);
                int bmAh =  (Integer.parseInt(get_battery_details.getBatterymAH())*level/100) ;
                txtcrntbattery.setText(bmAh + "mAH");
            }
            txthealth.setText(health);
            txttemperature.setText(temp);
            txtvoltage.setText(voltage);
            txttechonlogy.setText(techology);
            txtstatus.setText(status);
            txtplugged.setText(plugged);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null. When the "current_page" key is missing, the page defaults
        // to 1, the estimates page.
        mCurrentPage = getArguments().getInt("current_page", 1);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only pages 1 and 2 inflate a layout. Any other page number returns a null view and skips
        // Refresh.
        v = null;
        if(mCurrentPage==1)
        {
            v = inflater.inflate(R.layout.betteryinfo, container, false);
            // Refresh is called right after inflating, so the values are filled in before the view
            // is first shown.
            Refresh();
        }
        if(mCurrentPage==2)
        {
            v = inflater.inflate(R.layout.betterystatus, container, false);
            Refresh();
        }


        return v;
    }
    /**
     * Keeps an activity that the constructor already supplied. It fills mainActivity only after a
     * no-argument construction, and only when the context is an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mainActivity == null) {
            if(context instanceof Activity){
                mainActivity = (Activity) context;
            }
        }
    }
    /**
     * The older Activity overload of onAttach, with the same rule: it sets mainActivity only when
     * it is still null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mainActivity == null) {
            mainActivity = activity;
        }
    }

}
