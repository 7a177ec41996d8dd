/*
 * Shows the two battery pages in a pager and keeps them current with battery broadcasts for as
 * long as the activity lives. The power profile is read first so the pages can show the capacity
 * and the hours per use. The receiver, shared with MainBomFragment, stores each broadcast in
 * ConstantData and refreshes the adapter once both pages have views.
 */
package norralix.charger.faster.booster.batterysaver;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import norralix.charger.faster.booster.batterysaver.data.ConstantData;
import norralix.charger.faster.booster.batterysaver.viewpagerdemo.MyFragmentPagerAdapter;

/**
 * The battery details screen, opened from the widget's battery text: the battery info and status
 * pages, filled from the battery broadcasts it receives itself.
 */
public class BT_Details extends AppCompatActivity {

    private BroadcastReceiver mBatteryReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Returns at once when the figures are already set, so only the first screen to open reads
        // the profile.
        ConstantData.readPowerProfile(this);
        ViewPager pager = (ViewPager) findViewById(R.id.details_pager);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(adapter);
        mBatteryReceiver = MainBomFragment.batteryReceiver(adapter);
        // ACTION_BATTERY_CHANGED is sticky, so the last broadcast arrives right after registering
        // and the pages fill without waiting for a change.
        registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; MainBomFragment instead pairs onResume with
        // onPause.
        unregisterReceiver(mBatteryReceiver);
    }
}
