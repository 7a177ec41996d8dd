/*
 * Loads the customized mode's saved values into the brightness bar, the standby radio group and
 * the two check boxes, and writes them back when the user saves. The values travel as one
 * Advance_Mode_data object turned to and from JSON with Gson, always under the same preference
 * key. Saving builds a fresh object from the controls instead of editing the loaded one, then
 * hands off to BT_Super_Power_Saving_Mode.returnMode to report RESULT_OK and close.
 */
package norralix.charger.faster.booster.batterysaver;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.google.gson.Gson;

import norralix.charger.faster.booster.batterysaver.data.Advance_Mode_data;

/**
 * The customized mode's brightness, standby time, mute and vibrate, shown from and saved to the
 * preference "adMode_data", which MainTopFragment applies when its switch turns mode 3 on. Saving
 * returns to BT_Mode_Setting_List as the other mode screens do.
 */
public class BT_Advance_Customized_Mode extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_advance_customized_mode);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final SeekBar seekbrightness = (SeekBar) findViewById(R.id.seekbrightness);
        final RadioGroup rgstandby = (RadioGroup) findViewById(R.id.rgstandby);
        final CheckBox chkmute = (CheckBox) findViewById(R.id.chkmute);
        final CheckBox chkvibrate = (CheckBox) findViewById(R.id.chkvibrate);
        final Gson gson = new Gson();

        // The empty default means nothing has been saved yet; the screen then shows a new
        // Advance_Mode_data, so brightness 0, the first standby button, and both boxes unchecked.
        String stradMode_data = preferences.getString("adMode_data", "");
        Advance_Mode_data saved = new Advance_Mode_data();
        if (!stradMode_data.equalsIgnoreCase("")) {
            saved = gson.fromJson(stradMode_data, Advance_Mode_data.class);
        }
        // The standby value is a child index of the radio group, so index 2 checks its third
        // child; the cast assumes every child up to that index is a RadioButton.
        seekbrightness.setProgress(saved.getBrightness());
        ((RadioButton) rgstandby.getChildAt(saved.getStandbytime())).setChecked(true);
        chkmute.setChecked(saved.isMute());
        chkvibrate.setChecked(saved.isVibrate());

        findViewById(R.id.btnsave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Advance_Mode_data data = new Advance_Mode_data();
                data.setBrightness(seekbrightness.getProgress());
                // Stores the checked button's position among the group's children, the same index
                // the load step passes to getChildAt.
                data.setStandbytime(rgstandby.indexOfChild(rgstandby.findViewById(rgstandby.getCheckedRadioButtonId())));
                data.setMute(chkmute.isChecked());
                data.setVibrate(chkvibrate.isChecked());
                // commit writes at once and synchronously, so the value is on disk before
                // returnMode finishes this activity.
                preferences.edit().putString("adMode_data", gson.toJson(data)).commit();
                // Reuses the apply step of the other mode screens, so the caller gets the same
                // "Mode" extra and result code.
                BT_Super_Power_Saving_Mode.returnMode(BT_Advance_Customized_Mode.this);
            }
        });
    }
}
