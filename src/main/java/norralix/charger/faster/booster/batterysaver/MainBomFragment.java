package norralix.charger.faster.booster.batterysaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import norralix.charger.faster.booster.batterysaver.data.ConstantData;
import norralix.charger.faster.booster.batterysaver.viewpagerdemo.MyFragmentPagerAdapter;

/**
 * The main screen's second page: the battery info and battery status pages, refreshed on every
 * battery broadcast while the page is resumed.
 */
public class MainBomFragment extends Fragment {

    private ViewPager mPager = null;
    private MyFragmentPagerAdapter mAdapter = null;
    private BroadcastReceiver mBatteryReceiver = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mPager = (ViewPager) inflater.inflate(R.layout.fragment_bom_layout, container, false);
        ConstantData.readPowerProfile(getActivity());
        mAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), getActivity());
        mPager.setAdapter(mAdapter);
        return mPager;
    }

    @Override
    public void onResume() {
        super.onResume();
        mBatteryReceiver = batteryReceiver(mAdapter);
        getActivity().registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mBatteryReceiver);
    }

    /**
     * Stores each battery broadcast in ConstantData and refreshes the two pages once both have
     * their views; a page made later fills itself from ConstantData.
     */
    static BroadcastReceiver batteryReceiver(final MyFragmentPagerAdapter adapter) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConstantData.setBatteryInfo(intent);
                if (adapter.getItem(0).getView() != null && adapter.getItem(1).getView() != null) {
                    adapter.update();
                }
            }
        };
    }
}
